/*
 * Runs one prepared write statement whose placeholders are all bound from a list of long ids, as a
 * callback that receives an open SQLiteConnection. The statement is stepped once and the
 * connection's changed-row count is returned. The statement is closed whether binding or stepping
 * succeeds or fails. Both kind branches do the same work, so kind only distinguishes instances.
 */
package app.db.server;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;

public final class LongListStatement implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final String sql;
    /**
     * Ids are bound in list order, and each entry needs its own placeholder in sql; for example,
     * ids [4, 9] bind placeholder 1 to 4 and placeholder 2 to 9.
     */
    public final ArrayList ids;

    public LongListStatement(String sql, ArrayList ids, int kind) {
        this.kind = kind;
        this.sql = sql;
        this.ids = ids;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            int changes;
            switch (this.kind) {
                case 0:
                    {
                        ArrayList idList = this.ids;
                        SQLiteConnection connection = (SQLiteConnection) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        SQLiteStatement statement = connection.prepare(this.sql);
                        try {
                            Iterator iterator = idList.iterator();
                            // SQLite parameter indices start at 1, not 0.
                            int index = 1;
                            while (iterator.hasNext()) {
                                statement.bindLong(index, ((Number) iterator.next()).longValue());
                                index++;
                            }
                            statement.step();
                            // The count is read right after the step and before the statement
                            // closes, on the same connection.
                            changes = SQLiteConnectionUtil.getTotalChangedRows(connection);
                        } finally {
                            statement.close();
                        }
                        break;
                    }
                default:
                    {
                        ArrayList idList = this.ids;
                        SQLiteConnection connection = (SQLiteConnection) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        SQLiteStatement statement = connection.prepare(this.sql);
                        try {
                            Iterator iterator = idList.iterator();
                            int index = 1;
                            while (iterator.hasNext()) {
                                statement.bindLong(index, ((Number) iterator.next()).longValue());
                                index++;
                            }
                            statement.step();
                            changes = SQLiteConnectionUtil.getTotalChangedRows(connection);
                        } finally {
                            statement.close();
                        }
                        break;
                    }
            }
            // The count is boxed to an Integer because invoke must return an Object.
            return changes;
        } catch (Throwable thrown) {
            // Driver exceptions, checked ones included, propagate unchanged even though Function1
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original exception type reach the caller. The
        // RuntimeException return type only lets call sites write throw.
        throw (T) thrown;
    }
}
