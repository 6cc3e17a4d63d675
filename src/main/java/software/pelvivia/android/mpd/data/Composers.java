/*
 * Lists composer tag values, with meta set up as a tag list first and then by
 * Composer.configureMeta.
 */
package software.pelvivia.android.mpd.data;

public class Composers extends MpdTagList {

	static final public StringConverter meta = new StringConverter();

	public static ListItemType getMeta() { return meta; }

	static {
		initTagListMeta(meta);
		Composer.configureMeta(meta);
	}

	public Composers() {
		super(meta);
	}

}
