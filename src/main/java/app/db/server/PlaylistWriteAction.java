package app.db.server;

import functions.CursorMapper;
import software.pelvivia.android.mpd.db.PlaylistData;
import sqlite.DatabaseConnection;

/**
 * Runs one playlist write on a DatabaseConnection. Action 0 deletes the playlist and every other
 * value inserts it; the chosen task's result is returned.
 */
public final class PlaylistWriteAction implements CursorMapper {
    public final int action;
    public final PlaylistDao dao;
    public final PlaylistData playlist;

    public PlaylistWriteAction(PlaylistDao dao, PlaylistData playlist, int action) {
        this.action = action;
        this.dao = dao;
        this.playlist = playlist;
    }

    @Override
    public final Object call(Object o) {
        int action = this.action;
        DatabaseConnection connection = (DatabaseConnection) o;
        switch (action) {
            case 0:
                return dao.deletePlaylist.execute(connection, playlist);
            default:
                return dao.insertPlaylist.execute(connection, playlist);
        }
    }
}
