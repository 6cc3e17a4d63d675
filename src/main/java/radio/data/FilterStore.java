/*
 * Reads and writes saved searches and their filters through Room on a connection the caller
 * supplies. The constructor builds three statement adapters: one writes filter rows, one inserts
 * searches and one updates them, and FilterTransaction picks between the two search adapters.
 * loadFilters fills lists the caller owns, keyed by search id in a LongSparseArray, so the caller
 * must put a list under every id it wants filled. Rows whose id maps to no list are dropped.
 */
package radio.data;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class FilterStore implements FilterSource {
    public final RoomDatabase database;
    public final EntityInsertAdapter<Filter2> insertStatement;
    /**
     * Inserts search rows; FilterTransaction calls insertAndReturnId on it to get the new row id.
     */
    public final EntityInsertAdapter<Search2> deleteStatement;
    /**
     * Updates search rows; FilterTransaction uses it for operation 0.
     */
    public final EntityDeleteOrUpdateAdapter<Search2> cache;

    public FilterStore(RoomDatabase database) {
        this.database = database;
        // Writes filter rows; a row with the same search id and order replaces the old one.
        this.insertStatement = new EntityInsertAdapter<Filter2>() {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `filter` (`search_id`,`order`,`key`,`value`,`exact`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Filter2 entity) {
                statement.bindLong(1, entity.searchId);
                statement.bindLong(2, entity.order);
                statement.bindText(3, entity.key);
                // A null value is bound as SQL NULL, which loadFilters reads back as null rather
                // than empty text.
                if (entity.value == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.value);
                }
                // Booleans are stored as 1 or 0.
                statement.bindLong(5, entity.exact ? 1L : 0L);
            }
        };
        // Inserts a search; a search id of 0 lets the table pick the new id.
        this.deleteStatement = new EntityInsertAdapter<Search2>() {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `search` (`search_id`,`name`,`sort_key`,`reversed`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Search2 entity) {
                statement.bindLong(1, entity.searchId);
                statement.bindText(2, entity.name);
                statement.bindText(3, entity.sortKey);
                statement.bindLong(4, entity.sortReversed ? 1L : 0L);
            }
        };
        // Updates the stored search with the same id.
        this.cache = new EntityDeleteOrUpdateAdapter<Search2>() {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `search` SET `search_id` = ?,`name` = ?,`sort_key` = ?,`reversed` = ? WHERE `search_id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Search2 entity) {
                statement.bindLong(1, entity.searchId);
                statement.bindText(2, entity.name);
                statement.bindText(3, entity.sortKey);
                statement.bindLong(4, entity.sortReversed ? 1L : 0L);
                // The fifth parameter reuses searchId for the WHERE clause, so the update rewrites
                // name, sort key and direction but never moves a row to another id; with no
                // matching row nothing changes.
                statement.bindLong(5, entity.searchId);
            }
        };
    }

    public final void loadFilters(SQLiteConnection connection, LongSparseArray searches) throws Exception {
        // With no keys no query runs and the lists stay as given.
        if (searches.size() == 0) {
            return;
        }
        // Large key sets are loaded in batches of 999 keys.
        if (searches.size() > 999) {
            int limit = 999;
            LongSparseArray tmp = new LongSparseArray(limit);
            int i = 0;
            int j = 0;
            int size = searches.size();
            // Example: 2500 keys produce a recursive call with 999 keys, another with 999, and the
            // check after the loop sends the last 502.
            while (i < size) {
                long key = searches.keyAt(i);
                Object filters = searches.valueAt(i);
                // tmp holds the caller's own list objects, so rows loaded in a batch call land in
                // the original lists.
                tmp.put(key, filters);
                int count = j + 1;
                if (count == limit) {
                    // A batch of exactly 999 is not above the limit, so this call takes the
                    // single-query path below.
                    loadFilters(connection, tmp);
                    tmp.clear();
                    j = 0;
                } else {
                    j = count;
                }
                i++;
            }
            // j is 0 when the key count is a multiple of 999, so no empty batch is sent.
            if (j > 0) {
                loadFilters(connection, tmp);
                return;
            }
            return;
        }
        StringBuilder builder = new StringBuilder("SELECT `search_id`,`order`,`key`,`value`,`exact` FROM `filter` WHERE `search_id` IN (");
        // One placeholder per key, matching the bind loop below.
        StringUtil.appendPlaceholders(builder, searches.size());
        String sql = builder.append(")").toString();
        Intrinsics.checkNotNullExpressionValue(sql, "toString(...)");
        final SQLiteStatement stmt = connection.prepare(sql);
        // SQLite parameters are 1-based; keys bind in the array's index order.
        int index = 1;
        int size2 = searches.size();
        for (int i2 = 0; i2 < size2; i2++) {
            long key = searches.keyAt(i2);
            stmt.bindLong(index, key);
            index++;
        }
        try {
            Intrinsics.checkNotNullParameter(stmt, "stmt");
            // Only search_id is looked up by name; the fields below are read by position 0 to 4,
            // which matches the SELECT list.
            int columnIndex = SQLiteStatementUtil.getColumnIndex(stmt, "search_id");
            // If the column is missing the lists stay unchanged, and the finally block still
            // closes the statement.
            if (columnIndex == -1) {
                return;
            }
            while (true) {
                if (!stmt.step()) {
                    break;
                }
                // Several rows for one search append in the order SQLite returns them, which this
                // query does not fix.
                List list = (List) searches.get(stmt.getLong(columnIndex));
                if (list != null) {
                    // Any nonzero stored exact value reads back as true.
                    Filter2 filter = new Filter2(stmt.getLong(0), (int) stmt.getLong(1), stmt.getText(2), stmt.isNull(3) ? null : stmt.getText(3), ((int) stmt.getLong(4)) != 0);
                    list.add(filter);
                }
            }
        } finally {
            stmt.close();
        }
    }
}
