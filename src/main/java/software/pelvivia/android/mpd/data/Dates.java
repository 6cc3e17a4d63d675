/*
 * Lists date tag values, with meta set up as a tag list first and then by Date.configureMeta.
 */
package software.pelvivia.android.mpd.data;

public class Dates extends MpdTagList {

	static final public StringConverter meta = new StringConverter();

	public static ListItemType getMeta() { return meta; }

	static {
		initTagListMeta(meta);
		Date.configureMeta(meta);
	}

	public Dates() {
		super(meta);
	}

}
