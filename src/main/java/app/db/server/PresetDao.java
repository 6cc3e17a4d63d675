/*
 * Writes the preset table through three adapters and one bulk delete. insertPreset aborts on a
 * conflicting uid, updatePreset replaces the row instead, and deletePreset removes one row by uid.
 * PresetWriteAction chooses between the last two, and insertPresetData runs it as a blocking write
 * in a transaction. deletePresets removes many uids at once through LongListStatement.
 */
package app.db.server;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import software.pelvivia.android.mpd.db.PresetData;

public final class PresetDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter insertPreset;
    public final EntityInsertAdapter updatePreset;
    public final EntityDeleteOrUpdateAdapter deletePreset;

    public PresetDao(RoomDatabase database) {
        this.database = database;
        this.insertPreset = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // nullif writes a uid of 0 as NULL. A nonzero uid that already exists makes the
                // statement abort.
                return "INSERT OR ABORT INTO `preset` (`uid`,`server_id`,`name`,`param`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object o) {
                PresetData entity = (PresetData) o;
                // uid is bound directly with bindLong, with no null branch, unlike the
                // search-history and playlist adapters.
                statement.bindLong(1, entity.getUid());
                statement.bindLong(2, entity.getServerId());
                statement.bindText(3, entity.getName());
                statement.bindText(4, entity.getParam());
            }
        };
        // Replaces the row of an existing uid; uid 0 inserts a new one.
        this.updatePreset = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `preset` (`uid`,`server_id`,`name`,`param`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object o) {
                PresetData entity = (PresetData) o;
                statement.bindLong(1, entity.getUid());
                statement.bindLong(2, entity.getServerId());
                statement.bindText(3, entity.getName());
                statement.bindText(4, entity.getParam());
            }
        };
        this.deletePreset = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `preset` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object o) {
                // Only the uid is bound; the delete ignores every other field of the preset.
                statement.bindLong(1, ((PresetData) o).getUid());
            }
        };
    }

    /**
     * Builds one IN list with a placeholder per uid, so three uids give "IN (?,?,?)", and returns
     * the number of rows deleted.
     */
    public final int deletePresets(ArrayList uids) {
        StringBuilder builder = new StringBuilder("DELETE from preset WHERE uid IN (");
        StringUtil.appendPlaceholders(builder, uids.size());
        String string = builder.append(")").toString();
        LongListStatement longListStatement = new LongListStatement(string, uids, 1);
        return ((Number) DBUtil.performBlocking(database, false, true, longListStatement)).intValue();
    }

    /**
     * Action 0 makes PresetWriteAction run updatePreset, which inserts or replaces by uid. The
     * new row id is returned.
     */
    public final long insertPresetData(PresetData presetData) {
        PresetWriteAction presetWriteAction = new PresetWriteAction(this, presetData, 0);
        // The result is the row id from insertAndReturnId, read as a long.
        return ((Number) DBUtil.performBlocking(database, false, true, presetWriteAction)).longValue();
    }
}
