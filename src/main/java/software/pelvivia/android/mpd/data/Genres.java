/*
 * Defines the list of all genres, whose metadata combines the tag-list defaults with the genre
 * settings.
 */
package software.pelvivia.android.mpd.data;

public class Genres extends MpdTagList {

	public static final StringConverter meta = new StringConverter();

	static {
		initTagListMeta(meta);
		// Runs after initTagListMeta, so the genre values win wherever both set the same field.
		Genre.configureMeta(meta);
	}

	public Genres() {
		super(meta);
	}

	public static ListItemType getMeta() {
		return meta;
	}

}
