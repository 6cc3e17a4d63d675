/*
 * Lists conductor tag values, with meta set up as a tag list first and then by
 * Conductor.configureMeta.
 */
package software.pelvivia.android.mpd.data;

public class Conductors extends MpdTagList {

	static final public StringConverter meta = new StringConverter();

	public static ListItemType getMeta() { return meta; }

	static {
		initTagListMeta(meta);
		Conductor.configureMeta(meta);
	}

	public Conductors() {
		super(meta);
	}

}
