package app.db.server;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One database task whose kind is set by the constructor: 0 stamps a favorite's last use, 1 runs a
 * caller-given statement, and 2 counts matching presets.
 */
public final class QueryTask implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final long number;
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
                        // serverId.value is read when the task runs, not when it is built.
                        LongValue serverId = (LongValue) this.first;
                        FavoriteUri uri = (FavoriteUri) this.second;
                        p4.a_2 connection = (p4.a_2) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        p4.c_2 statement = connection.I("UPDATE [favorite] set [last_used] = ? WHERE [server_id] = ? AND [uri] = ?");
                        int changes;
                        try {
                            statement.d(1, lastUsed);
                            statement.d(2, serverId.value);
                            statement.v(3, uri.path);
                            statement.E();
                            // Returns the rows changed, which is zero when no favorite matches
                            // this server and path.
                            changes = ra.f_2.H(connection);
                        } finally {
                            // The statement is closed even when binding or stepping throws.
                            statement.close();
                        }
                        return changes;
                    }
                case 1:
                    {
                        String query = (String) this.first;
                        long serverId = this.number;
                        ArrayList uris = (ArrayList) this.second;
                        p4.a_2 connection = (p4.a_2) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        // The query must take serverId as parameter 1, then one string parameter
                        // per uri in list order. With an empty list, only parameter 1 is bound.
                        p4.c_2 statement = connection.I(query);
                        int changes;
                        try {
                            statement.d(1, serverId);
                            Iterator iterator = uris.iterator();
                            int index = 2;
                            while (iterator.hasNext()) {
                                statement.v(index, (String) iterator.next());
                                index++;
                            }
                            statement.E();
                            changes = ra.f_2.H(connection);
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
                        p4.a_2 connection = (p4.a_2) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        p4.c_2 statement = connection.I("SELECT COUNT(*) FROM preset WHERE server_id = (?) AND name = (?) AND param = (?)");
                        int count;
                        try {
                            statement.d(1, serverId);
                            statement.v(2, name);
                            statement.v(3, param);
                            // Zero when no row comes back. The long count is narrowed to int.
                            count = statement.E() ? (int) statement.getLong(0) : 0;
                        } finally {
                            statement.close();
                        }
                        return count;
                    }
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
