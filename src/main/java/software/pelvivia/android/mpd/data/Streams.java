/*
 * Lists streams. Tag-list defaults are applied first, and Stream's settings then override them.
 */
package software.pelvivia.android.mpd.data;

public class Streams extends MpdTagList {

	public static final StringConverter meta = new StringConverter();

	static {
		MpdTagList.initTagListMeta(meta);
		Stream.configureMeta(meta);
	}

	public Streams() {
		super(meta);
	}

	public static ListItemType getMeta() {
		return meta;
	}
}
