/*
 * Gives the updates database client and an insert adapter for CheckForUpdatesData rows;
 * UpdateCheckRunnable runs its writes against client.
 */
package app.startup;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

/**
 * Pairs the updates database client with the insert adapter of its update_checks rows.
 */
public final class UpdateRecordStore {
    public final RoomDatabase client;
    public final EntityInsertAdapter<CheckForUpdatesData> updateTask;

    public UpdateRecordStore(RoomDatabase database) {
        this.client = database;
        // One update_checks row per check; a uid of 0 lets SQLite assign one.
        this.updateTask = new EntityInsertAdapter<CheckForUpdatesData>() {
            @Override
            protected String createQuery() {
                // OR ABORT makes a clashing uid fail the statement instead of replacing the row;
                // nullif maps a bound uid of 0 to NULL.
                return "INSERT OR ABORT INTO `update_checks` (`uid`,`checkTime`,`checkSuccess`,`failReason`,`versionInfo`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, CheckForUpdatesData entity) {
                // Binding positions 1 to 5 follow the column list in the query.
                statement.bindLong(1, entity.uid);
                // Dates go in as epoch milliseconds and booleans as 1 or 0, the forms that
                // DatabaseQuery kind 0 reads back.
                statement.bindLong(2, entity.checkTime.getTime());
                statement.bindLong(3, entity.success ? 1L : 0L);
                if (entity.failReason == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.failReason);
                }
                if (entity.versionInfo == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.versionInfo);
                }
            }
        };
    }
}
