package software.pelvivia.android.mpd.data;

import software.pelvivia.android.mpd.server.MpdName;

/**
 * Shared base for item objects that stand for a set of tracks. It only forwards the name and type
 * metadata.
 */
public abstract class MpdTracks extends MpdItemObject {

	public MpdTracks(final MpdName name, final ListItemType meta) {
		super(name, meta);
	}

}
