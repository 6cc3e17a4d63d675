package images;

import android.content.res.Resources;

import app.db.server.MpdTag;
import app.image.state.ImageProvider;
import software.pelvivia.android.mpd.server.MpdServer;

/**
 * The image of a track queue item: the album art of its file on the given server.
 */
public final class TrackImageProvider implements ImageProvider {
    public final Resources resources;
    public final MpdServer server;
    public final String file;
    public final MpdTag tag;

    public TrackImageProvider(final Resources resources, final MpdServer server, final String file, final MpdTag tag) {
        this.resources = resources;
        this.server = server;
        this.file = file;
        this.tag = tag;
    }
}
