package software.pelvivia.android.mpd.data;

import software.pelvivia.android.mpd.server.MpdName;

/**
 * Stands for an item whose URI names no known type. TrackSourceFactory builds it for incomplete
 * item URIs, named by the URI without its query.
 */
public class CatchAllItem extends MpdItemObject {

	public static final Companion Companion = new Companion();

	public static final ListItemType meta = new ListItemType();

	static {
		TrackSourceFactory.configure(meta);
	}

	public CatchAllItem(MpdName name) {
		super(name, getMeta());
	}

	public static ListItemType getMeta() {
		return meta;
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
