package app.db.server;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs caller-given SQL with a list of longs bound to parameters 1..n in list order, and returns
 * the rows changed. Both kinds do the same thing.
 */
public final class LongListStatement implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final String sql;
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
                        p4.a_2 connection = (p4.a_2) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        p4.c_2 statement = connection.I(this.sql);
                        try {
                            Iterator iterator = idList.iterator();
                            int index = 1;
                            while (iterator.hasNext()) {
                                // Each element must be a Number, or a ClassCastException is
                                // thrown. The SQL must have exactly one parameter per element.
                                statement.d(index, ((Number) iterator.next()).longValue());
                                index++;
                            }
                            statement.E();
                            changes = ra.f_2.H(connection);
                        } finally {
                            // The statement is closed even when binding or stepping fails.
                            statement.close();
                        }
                        break;
                    }
                default:
                    {
                        ArrayList idList = this.ids;
                        p4.a_2 connection = (p4.a_2) o;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                        p4.c_2 statement = connection.I(this.sql);
                        try {
                            Iterator iterator = idList.iterator();
                            int index = 1;
                            while (iterator.hasNext()) {
                                statement.d(index, ((Number) iterator.next()).longValue());
                                index++;
                            }
                            statement.E();
                            changes = ra.f_2.H(connection);
                        } finally {
                            statement.close();
                        }
                        break;
                    }
            }
            return changes;
        } catch (Throwable thrown) {
            // Checked exceptions are rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
