/*
 * List of works whose meta gets tag-list defaults first, then Work's configuration.
 */
package software.pelvivia.android.mpd.data;

public class Works extends MpdTagList {

	public static final StringConverter meta = new StringConverter();

	static {
		MpdTagList.initTagListMeta(meta);
		Work.configureMeta(meta);
	}

	public Works() {
		super(meta);
	}

	public static ListItemType getMeta() {
		return meta;
	}
}
