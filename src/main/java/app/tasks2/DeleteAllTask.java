package app.tasks2;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Deletes every playlist row of one server and returns the rows changed. PlaylistDao runs it with
 * kind 5 when no playlist name is kept.
 */
public final class DeleteAllTask implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final long serverId;

    public DeleteAllTask(int kind, long serverId) {
        this.kind = kind;
        this.serverId = serverId;
    }

    @Override
    public final Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
        SQLiteStatement statement = connection.prepare("DELETE FROM [playlist] WHERE [server_id] = ?");
        try {
            statement.bindLong(1, serverId);
            statement.step();
            return SQLiteConnectionUtil.getTotalChangedRows(connection);
        } finally {
            statement.close();
        }
    }
}
