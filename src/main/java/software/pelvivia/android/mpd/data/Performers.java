/*
 * Performer list type whose string-converting META gets generic tag-list defaults first and then
 * the same performer settings that Performer.META gets.
 */
package software.pelvivia.android.mpd.data;

public class Performers extends MpdTagList {
	public static final StringConverter META = new StringConverter();

	static {
		MpdTagList.initTagListMeta(META);
		Performer.configureMeta(META);
	}

	public static ListItemType getMeta() {
		return META;
	}

	public Performers() {
		super(META);
	}

}
