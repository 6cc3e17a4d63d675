package app.db.server;

import androidx.sqlite.SQLiteConnection;

import software.pelvivia.android.mpd.db.PlaylistData;

/**
 * Runs one playlist write on a connection. Action 0 rewrites the stored playlist through
 * deletePlaylist, an update adapter, and returns the rows changed; every other value inserts it and
 * returns the new id.
 */
public final class PlaylistWriteAction implements kotlin.jvm.functions.Function1 {
    public final int action;
    public final PlaylistDao dao;
    public final PlaylistData playlist;

    public PlaylistWriteAction(PlaylistDao dao, PlaylistData playlist, int action) {
        this.action = action;
        this.dao = dao;
        this.playlist = playlist;
    }

    @Override
    public final Object invoke(Object o) {
        int action = this.action;
        SQLiteConnection connection = (SQLiteConnection) o;
        switch (action) {
            case 0:
                return dao.deletePlaylist.handle(connection, playlist);
            default:
                return dao.insertPlaylist.insertAndReturnId(connection, playlist);
        }
    }
}
