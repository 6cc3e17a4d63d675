/*
 * Looks up one row of the playlist table by server id and name, on a connection the caller passes
 * in, and turns it into a PlaylistData. The constructor fixes the lookup keys. invoke prepares the
 * statement, binds the keys, reads at most the first row and closes the statement on every path.
 * Stored playback options go through readFlag, so an unset column stays distinct from false.
 */
package app.queries;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import software.pelvivia.android.mpd.db.PlaylistData;

/**
 * A database read run through DBUtil.performBlocking; kind 2 finds the stored playlist of a server
 * by its name and gives null when there is none.
 */
public final class UpdatesDatabaseOwner implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final long serverId;
    public final String name;

    public UpdatesDatabaseOwner(int kind, long serverId, String name) {
        this.kind = kind;
        this.serverId = serverId;
        this.name = name;
    }

    @Override
    public final Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
        // With SELECT * the column order follows the table, so each index below is looked up by
        // name rather than assumed.
        SQLiteStatement statement = connection.prepare("SELECT * FROM `playlist` WHERE `server_id` = ? AND `name` = ?");
        try {
            statement.bindLong(1, this.serverId);
            statement.bindText(2, this.name);
            // Only the first matching row is read; any further rows with the same server and name
            // are ignored.
            if (!statement.step()) {
                return null;
            }
            // getColumnIndexOrThrow throws when a column is absent, so a table lacking any of
            // these columns fails here, before a value is read.
            int uid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int name = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int serverId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "server_id");
            int random = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "o_random");
            int repeat = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "o_repeat");
            int single = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "o_single");
            int consume = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "o_consume");
            int xfade = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "o_xfade");
            int replayGain = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "o_replay_gain");
            return new PlaylistData(
                    statement.isNull(uid) ? null : statement.getLong(uid),
                    statement.getText(name),
                    statement.getLong(serverId),
                    readFlag(statement, random),
                    readFlag(statement, repeat),
                    readFlag(statement, single),
                    readFlag(statement, consume),
                    readFlag(statement, xfade),
                    readFlag(statement, replayGain));
        } finally {
            // Running in finally releases the statement whether a row is found, none matches or a
            // column lookup throws.
            statement.close();
        }
    }

    /** A stored option: null while unset, otherwise any non-zero value is true. */
    private static Boolean readFlag(SQLiteStatement statement, int index) {
        // Example: a stored 2 gives true, 0 gives false and NULL gives null.
        return statement.isNull(index) ? null : statement.getLong(index) != 0;
    }
}
