package software.pelvivia.android.mpd.data;

import software.pelvivia.android.mpd.server.MpdName;

/**
 * The list counterpart of CatchAllItem, for URIs of no known type. It has no extra page.
 */
public class CatchAllList extends MpdListObject {

	public static final ListItemType meta = new ListItemType();

	static {
		TrackSourceFactory.configure(meta);
	}

	public CatchAllList() {
		super(new MpdName(getMeta().listTitleRes), getMeta());
	}

	public static ListItemType getMeta() {
		return meta;
	}
}
