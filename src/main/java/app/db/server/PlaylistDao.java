/*
 * Maps PlaylistData objects to the playlist table. insertPlaylist adds a row and aborts on a
 * conflicting key, deletePlaylist rewrites the row found by uid, and deleteMissingPlaylists prunes
 * one server's playlists against the names still present. The two adapters run on a connection
 * supplied by the caller, such as PlaylistWriteAction, while deleteMissingPlaylists runs its own
 * blocking write through DBUtil.
 */
package app.db.server;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;
import software.pelvivia.android.mpd.db.PlaylistData;

import java.util.ArrayList;

import app.tasks2.DeleteAllTask;

public final class PlaylistDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter insertPlaylist;
    public final EntityDeleteOrUpdateAdapter deletePlaylist;

    public PlaylistDao(RoomDatabase database) {
        this.database = database;
        this.insertPlaylist = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // Unlike the preset and search-history inserts, uid is bound with no nullif, so a
                // uid of 0 is stored as 0 rather than as NULL.
                return "INSERT OR ABORT INTO `playlist` (`uid`,`name`,`server_id`,`o_random`,`o_repeat`,`o_single`,`o_consume`,`o_xfade`,`o_replay_gain`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object o) {
                PlaylistData entity = (PlaylistData) o;
                Long uid = entity.getUid();
                if (uid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, uid);
                }
                statement.bindText(2, entity.getName());
                statement.bindLong(3, entity.getServerId());
                // The six option flags fill parameters 4 to 9 in column order. A null flag stays
                // NULL and true/false become 1/0, so o_xfade at index 4 binds parameter 8.
                Boolean[] options = {entity.getO_random(), entity.getO_repeat(), entity.getO_single(),
                        entity.getO_consume(), entity.getO_xfade(), entity.getO_replay_gain()};
                for (int i = 0; i < options.length; i++) {
                    if (options[i] == null) {
                        statement.bindNull(4 + i);
                    } else {
                        statement.bindLong(4 + i, options[i] ? 1L : 0L);
                    }
                }
            }
        };
        // Rewrites a stored playlist, keyed by uid.
        this.deletePlaylist = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `playlist` SET `uid` = ?,`name` = ?,`server_id` = ?,`o_random` = ?,`o_repeat` = ?,`o_single` = ?,`o_consume` = ?,`o_xfade` = ?,`o_replay_gain` = ? WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object o) {
                PlaylistData entity = (PlaylistData) o;
                Long uid = entity.getUid();
                if (uid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, uid);
                }
                statement.bindText(2, entity.getName());
                statement.bindLong(3, entity.getServerId());
                Boolean[] options = {entity.getO_random(), entity.getO_repeat(), entity.getO_single(),
                        entity.getO_consume(), entity.getO_xfade(), entity.getO_replay_gain()};
                for (int i = 0; i < options.length; i++) {
                    if (options[i] == null) {
                        statement.bindNull(4 + i);
                    } else {
                        statement.bindLong(4 + i, options[i] ? 1L : 0L);
                    }
                }
                // Parameter 10 is the WHERE uid, bound from the same value as the SET uid, so the
                // row keeps its key. A null uid matches no row, because NULL never equals anything
                // in SQL.
                if (uid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, uid);
                }
            }
        };
    }

    /**
     * Deletes this server's playlists whose name is not in names and returns the count the task
     * yields. An empty list goes to DeleteAllTask instead, so no empty placeholder list is built.
     * Example: two names give "... NOT IN (?,?)", which is handed to QueryTask together with
     * serverId and the names.
     */
    public final int deleteMissingPlaylists(long serverId, ArrayList names) {
        boolean empty = names.isEmpty();
        RoomDatabase database = this.database;
        if (empty) {
            // performBlocking's flags run the task as a write inside a transaction.
            return ((Number) DBUtil.performBlocking(database, false, true, new DeleteAllTask(5, serverId))).intValue();
        }
        StringBuilder builder = new StringBuilder("DELETE FROM [playlist] WHERE [server_id] = ? AND [name] NOT IN (");
        StringUtil.appendPlaceholders(builder, names.size());
        String string = builder.append(")").toString();
        return ((Number) DBUtil.performBlocking(database, false, true, new QueryTask(serverId, string, names))).intValue();
    }
}
