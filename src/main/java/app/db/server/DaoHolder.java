/*
 * Writes search history entries through one Room insert adapter that maps a SearchHistoryData
 * entity onto a search_history row, replacing any row with the same uid.
 */
package app.db.server;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;
import software.pelvivia.android.mpd.db.SearchHistoryData;


public final class DaoHolder {
    public final RoomDatabase database;
    public final EntityInsertAdapter dao;

    public DaoHolder(RoomDatabase database) {
        this.database = database;
this.dao = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // nullif turns a bound uid of 0 into NULL, so a uid of 0 is written the same way
                // as a null uid.
                return "INSERT OR REPLACE INTO `search_history` (`uid`,`term`,`mode`,`order`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object o) {
                SearchHistoryData entity = (SearchHistoryData) o;
                Long uid = entity.getUid();
                if (uid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, uid);
                }
                statement.bindText(2, entity.getTerm());
                // Stored by name, as the delete in DbTask matches it.
                statement.bindText(3, entity.getMode().ordinal() == 0 ? "Exact" : "AllWords");
                statement.bindLong(4, entity.getOrder());
            }
        };
    }
}
