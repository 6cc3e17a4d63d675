/*
 * Lists comment tag values, with meta set up as a tag list first and then by
 * Comment.configureMeta.
 */
package software.pelvivia.android.mpd.data;

public class Comments extends MpdTagList {

	static final public StringConverter meta = new StringConverter();

	public static ListItemType getMeta() { return meta; }

	static {
		initTagListMeta(meta);
		Comment.configureMeta(meta);
	}

	public Comments() {
		super(meta);
	}

}
