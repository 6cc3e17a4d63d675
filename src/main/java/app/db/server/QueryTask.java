/*
 * Packs one of three SQL tasks into a callback that receives an open SQLiteConnection. The tasks
 * are updating a favorite's last-used time, running a caller-supplied statement bound with a
 * server id and uri strings, and counting matching presets. Each constructor fixes the kind and
 * stores its arguments in the shared number, first and second fields, whose types depend on that
 * kind, and invoke casts them back. Prepared statements are closed in finally blocks, and every
 * failure is rethrown unchanged.
 */
package app.db.server;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryTask implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final long number;
    /**
     * first holds a LongValue for kind 0, a query string for kind 1 and a preset name for kind 2.
     * second holds a FavoriteUri, a list of uri strings or the preset param, in the same order.
     */
    public final Object first;
    public final Object second;

    public QueryTask(long serverId, String name, String param) {
        this.kind = 2;
        this.number = serverId;
        this.first = name;
        this.second = param;
    }

    public QueryTask(long serverId, String query, ArrayList uris) {
        this.kind = 1;
        this.first = query;
        this.number = serverId;
        this.second = uris;
    }

    public QueryTask(long lastUsed, FavoritesRepository repository, LongValue serverId, FavoriteUri uri) {
        this.kind = 0;
        this.number = lastUsed;
        this.first = serverId;
        this.second = uri;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            switch (this.kind) {
                case 0:
                    {
                        long lastUsed = this.number;
                        LongValue serverId = (LongValue) this.first;
                        FavoriteUri uri = (FavoriteUri) this.second;
                        SQLiteConnection connection = (SQLiteConnection) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        // The row is matched on both server id and stored path, so the same path
                        // under another server is left untouched. The result is the changed-row
                        // count, which is 0 when no favorite matches.
                        SQLiteStatement statement = connection.prepare("UPDATE [favorite] set [last_used] = ? WHERE [server_id] = ? AND [uri] = ?");
                        int changes;
                        try {
                            statement.bindLong(1, lastUsed);
                            statement.bindLong(2, serverId.value);
                            statement.bindText(3, uri.path);
                            statement.step();
                            changes = SQLiteConnectionUtil.getTotalChangedRows(connection);
                        } finally {
                            statement.close();
                        }
                        return changes;
                    }
                case 1:
                    {
                        String query = (String) this.first;
                        long serverId = this.number;
                        ArrayList uris = (ArrayList) this.second;
                        SQLiteConnection connection = (SQLiteConnection) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        SQLiteStatement statement = connection.prepare(query);
                        int changes;
                        try {
                            // The server id takes placeholder 1 and the uri strings follow from 2
                            // in list order, so the query must place the server id first; for
                            // example, uris [a, b] bind placeholder 2 to a and placeholder 3 to b.
                            statement.bindLong(1, serverId);
                            Iterator iterator = uris.iterator();
                            int index = 2;
                            while (iterator.hasNext()) {
                                statement.bindText(index, (String) iterator.next());
                                index++;
                            }
                            statement.step();
                            changes = SQLiteConnectionUtil.getTotalChangedRows(connection);
                        } finally {
                            statement.close();
                        }
                        return changes;
                    }
                default:
                    {
                        long serverId = this.number;
                        String name = (String) this.first;
                        String param = (String) this.second;
                        SQLiteConnection connection = (SQLiteConnection) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Counts presets with exactly this server, name and param, so a result
                        // above zero means the combination already exists.
                        SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM preset WHERE server_id = (?) AND name = (?) AND param = (?)");
                        int count;
                        try {
                            statement.bindLong(1, serverId);
                            statement.bindText(2, name);
                            statement.bindText(3, param);
                            // COUNT(*) returns one row, so the 0 fallback only covers a step that
                            // yields no row. The long result is narrowed to int.
                            count = statement.step() ? (int) statement.getLong(0) : 0;
                        } finally {
                            statement.close();
                        }
                        return count;
                    }
            }
        } catch (Throwable thrown) {
            // Driver exceptions pass through unchanged, the same way as in LongListStatement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause.
        throw (T) thrown;
    }
}
