/*
 * Defines the list of all original-date values, whose metadata combines the tag-list defaults with
 * the original-date settings.
 */
package software.pelvivia.android.mpd.data;

public class OriginalDates extends MpdTagList {

	public static final StringConverter meta = new StringConverter();

	static {
		initTagListMeta(meta);
		// Runs after initTagListMeta, so the original-date values win wherever both set the same
		// field.
		OriginalDate.configureMeta(meta);
	}

	public OriginalDates() {
		super(meta);
	}

	public static ListItemType getMeta() {
		return meta;
	}

}
