package radio.data;

import app.tasks2.LruCache;
import app.tasks2.TaskHandler;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class FilterStore implements FilterSource {
    public final i4.v_2 database;
    public final TaskHandler insertStatement;
    public final TaskHandler deleteStatement;
    public final LruCache cache;

    public FilterStore(i4.v_2 database) {
        this.database = database;
        this.insertStatement = new TaskHandler(7);
        this.deleteStatement = new TaskHandler(8);
        this.cache = new LruCache(1);
    }

    /**
     * Fills the list stored under each search id in searches with that search's filter rows, and
     * returns at once when searches is empty.
     */
    public final void loadFilters(p4.a_2 connection, w.g_2 searches) throws Exception {
        if (searches.i() == 0) {
            return;
        }
        // Large key sets are loaded in batches of 999 keys.
        if (searches.i() > 999) {
            int limit = 999;
            w.g_2 tmp = new w.g_2(limit);
            int i = 0;
            int j = 0;
            int size = searches.i();
            while (i < size) {
                long key = searches.g(i);
                Object filters = searches.j(i);
                tmp.h(key, filters);
                int count = j + 1;
                // Each full batch of 999 is queried and then cleared. For example, 2500 keys run
                // as 999, 999 and a final 502.
                if (count == limit) {
                    loadFilters(connection, tmp);
                    tmp.b();
                    j = 0;
                } else {
                    j = count;
                }
                i++;
            }
            // This queries the last partial batch. When the total is an exact multiple of 999, j
            // is 0 and no empty query runs.
            if (j > 0) {
                loadFilters(connection, tmp);
                return;
            }
            return;
        }
        StringBuilder builder = z.e_2.a("SELECT `search_id`,`order`,`key`,`value`,`exact` FROM `filter` WHERE `search_id` IN (");
        a.a_2.e(builder, searches.i());
        String sql = builder.append(")").toString();
        Intrinsics.checkNotNullExpressionValue(sql, "toString(...)");
        final p4.c_2 stmt = connection.I(sql);
        // Parameter indexes start at 1, one per key in iteration order, so they must match the
        // placeholders appended above.
        int index = 1;
        int size2 = searches.i();
        for (int i2 = 0; i2 < size2; i2++) {
            long key = searches.g(i2);
            stmt.d(index, key);
            index++;
        }
        try {
            Intrinsics.checkNotNullParameter(stmt, "stmt");
            int columnIndex = t1.g_2.r(stmt, "search_id");
            // Without a search_id column no rows are read, and the finally block still closes the
            // statement.
            if (columnIndex == -1) {
                return;
            }
            while (true) {
                if (!stmt.E()) {
                    break;
                }
                List list = (List) searches.d(stmt.getLong(columnIndex));
                // Rows whose search id has no list in searches are skipped.
                if (list != null) {
                    // Columns are read by their position in the SELECT list. A NULL value stays
                    // null, and any nonzero exact value is true.
                    Filter2 filter = new Filter2(stmt.getLong(0), (int) stmt.getLong(1), stmt.j(2), stmt.isNull(3) ? null : stmt.j(3), ((int) stmt.getLong(4)) != 0);
                    list.add(filter);
                }
            }
        } finally {
            stmt.close();
        }
    }
}
