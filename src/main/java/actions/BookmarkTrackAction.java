/*
 * Toggles one track's bookmark through the server's BookmarkManager. An existing bookmark is
 * deleted with an out-of-band command; otherwise a new bookmark is stored with the file, the title
 * and a play position.
 */
package actions;

import app.bookmark.BookmarkManager;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class BookmarkTrackAction extends MenuCommand {
    public final Track track;

    public BookmarkTrackAction(Track track) {
        this.track = track;
    }

    @Override
    public final void setAdapter(ActionContext context) {
       Track track = this.track;
       Command.TrackInfo info = track.trackInfo;
       MpdServer server = track.getServer();
       // Without a server, nothing happens.
       if(server != null) {
          BookmarkManager bookmarks = server.getCoverArtLoader();
          if(track.isBookmarkSet()) {
             String file = info.file;
             // The manager keeps its server through a reference that may have been cleared; in
             // that case the delete is skipped.
             MpdServer bookmarkServer = (MpdServer)bookmarks.serverRef.get();
             if(bookmarkServer != null) {
                bookmarkServer.sendOutOfBand(new Command.BookmarkDelete(file), bookmarks.deleteHandler);
                return;
             }
          } else {
             ServerStatus status = server.serverStats;
             String file = info.file;
             String title = info.getTitleOrName();
             // Bookmark at the current play position (in ms) when this track is the current song
             bookmarks.setBookmark(file, title, info != null && status.isCurrentSong(info.Id) ? Math.round(status.elapsed() * 1000.0F) : 0);
          }
       }
    }
}
