/*
 * Binds the server id and playlist name, reads at most one matching row, and builds a PlaylistData
 * from it. The six option columns sit at indexes 3 to 8 of the select list and are read in that
 * order into nullable Booleans. The statement is closed in finally on every path, including the
 * early null return.
 */
package queries;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import software.pelvivia.android.mpd.db.PlaylistData;

/**
 * A database task run through Room's performBlocking. Kind 2, the one Playlist builds, reads the
 * stored player options of one playlist of a server; null when none is stored.
 */
public final class PlaylistQuery implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final long serverId;
    public final String name;

    public PlaylistQuery(int kind, long serverId, String name) {
        this.kind = kind;
        this.serverId = serverId;
        this.name = name;
    }

    @Override
    public final Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
        SQLiteStatement statement = connection.prepare("SELECT `uid`,`name`,`server_id`,`o_random`,`o_repeat`,`o_single`,`o_consume`,`o_xfade`,`o_replay_gain` FROM `playlist` WHERE `server_id` = ? AND `name` = ? LIMIT 1");
        try {
            statement.bindLong(1, this.serverId);
            statement.bindText(2, this.name);
            if (!statement.step()) {
                return null;
            }
            Boolean[] options = new Boolean[6];
            for (int i = 0; i < options.length; i++) {
                // A NULL column stays null, so an unset option is kept apart from false. Any
                // nonzero value counts as true, so a stored 2 reads as true.
                options[i] = statement.isNull(3 + i) ? null : statement.getLong(3 + i) != 0L;
            }
            // uid is checked for NULL and passed as null when absent; name and server_id are read
            // without a NULL check.
            return new PlaylistData(statement.isNull(0) ? null : statement.getLong(0), statement.getText(1), statement.getLong(2),
                    options[0], options[1], options[2], options[3], options[4], options[5]);
        } finally {
            statement.close();
        }
    }
}
