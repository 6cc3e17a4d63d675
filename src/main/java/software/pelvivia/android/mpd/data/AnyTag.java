package software.pelvivia.android.mpd.data;

import software.pelvivia.android.mpd.server.MpdName;

/**
 * A tag value matched against any tag. Its meta keeps the ListItemType defaults for the server
 * and URI types (both any), and AnyTagFactory builds it from URIs.
 */
public class AnyTag extends TagTracks {

	public static final AnyTagFactory meta = new AnyTagFactory(0);

	static {
		TagTracks.configureMetaForTrackList(meta);
		meta.itemClass = AnyTag.class;
		meta.listClass = AnyTag.class;
	}

	public AnyTag(MpdName name) {
		super(name, getMeta());
	}

	public static ListItemType getMeta() {
		return meta;
	}
}
