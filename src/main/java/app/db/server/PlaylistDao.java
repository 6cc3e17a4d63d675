package app.db.server;

import java.util.ArrayList;

import app.dispatch.DatabaseHolder;
import app.solver.StateMapper;
import app.tasks2.DeleteAllTask;
import app.tasks2.DeleteTask;
import app.tasks2.TaskHandler;
import sql.QueryUtils;
import util.StreamUtils;

public final class PlaylistDao {
    public final DatabaseHolder database;
    public final TaskHandler insertPlaylist;
    public final DeleteTask deletePlaylist;

    public PlaylistDao(DatabaseHolder database) {
        this.database = database;
        this.insertPlaylist = new TaskHandler(13);
        this.deletePlaylist = new DeleteTask(2);
    }

    /**
     * An empty names list removes every playlist of serverId through a separate delete-all task,
     * instead of a NOT IN over zero values.
     */
    public final int deleteMissingPlaylists(long serverId, ArrayList names) {
        boolean empty = names.isEmpty();
        DatabaseHolder database = this.database;
        if (empty) {
            return ((Number) StreamUtils.perform(database, false, true, new DeleteAllTask(5, serverId))).intValue();
        }
        StringBuilder builder = StateMapper.newBuilder("DELETE FROM [playlist] WHERE [server_id] = ? AND [name] NOT IN (");
        // One placeholder per name, placed after the server_id placeholder.
        QueryUtils.appendPlaceholders(builder, names.size());
        String string = builder.append(")").toString();
        return ((Number) StreamUtils.perform(database, false, true, new ResultSwitchMap(serverId, string, names))).intValue();
    }
}
