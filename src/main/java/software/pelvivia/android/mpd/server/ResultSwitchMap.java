/*
 * Builds a lookup from each Command.Result ordinal to a fixed number from 1 to 11 that a switch
 * can branch on; for example PROTO_ERR maps to 11.
 */
package software.pelvivia.android.mpd.server;

public abstract class ResultSwitchMap {
	public static final int[] $SwitchMap$software$indi$android$mpd$server$Command$Result;

	static {
		int[] map = new int[Command.Result.values().length];
		// Each entry sits in its own try, so a constant absent at run time is skipped and its slot
		// stays 0, like any unmapped result, while the rest still fill in.
		try {
			map[Command.Result.MPD_OK.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.MPD_ERR.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.TIMEOUT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.CONN_ERR.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.CONN_CLOSED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.INTERNAL.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.UNKNOWN.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.CANCELLED.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.CONN_LIMIT.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.SIZE_LIMIT.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			map[Command.Result.PROTO_ERR.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$software$indi$android$mpd$server$Command$Result = map;
	}
}
