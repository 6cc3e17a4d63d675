package actions;

import app.bookmark.Bookmark;
import app.ui3.ActionDialogManager;
import app.ui3.BookmarkResumer;

import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.server.MpdServer;

/**
 * A command on one track. Kind 0 resumes playback from the track's bookmark. Without a server or
 * a client helper nothing happens.
 */
public final class TrackCommand extends MenuCommand {
    public final int kind;
    public final Track track;

    public TrackCommand(int kind, Track track) {
        this.kind = kind;
        this.track = track;
    }

    @Override
    public final void setAdapter(ActionContext context) {
        final MpdServer server = track.getServer();
        final ActionDialogManager controller = context.getClientHelper();
        if (server != null && controller != null) {
            final Bookmark bookmark = server.getCoverArtLoader().getOrCreateBookmark(track.trackInfo.file);
            BookmarkResumer.start(bookmark, track.trackInfo.Id, controller, server);
        }
    }
}
