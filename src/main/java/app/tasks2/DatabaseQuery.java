/*
 * Runs one parameterized SELECT on the preset table through a Room SQLite connection and turns
 * each row into a PresetData. invoke picks the SQL by kind and shapes the result as a list or a
 * single element, while readPresets binds the argument, maps the rows and closes the statement on
 * every path.
 */
package app.tasks2;

import java.util.ArrayList;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

import software.pelvivia.android.mpd.db.PresetData;

/**
 * The preset queries ServerDataLoader runs. Kind 7 lists the presets of the server whose id is the
 * argument; kind 8 reads the preset whose uid is the argument (null when there is none).
 */
public final class DatabaseQuery implements Function1 {
    public final int kind;
    public final Object arg;

    public DatabaseQuery(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object invoke(Object p0) {
        SQLiteConnection connection = (SQLiteConnection) p0;
        // Only kind 7 takes the list path; any other kind, not just 8, falls through to the uid
        // lookup.
        if (kind == 7) {
            return readPresets(connection, "SELECT * FROM `preset` WHERE `server_id` = ? ORDER BY `uid`");
        }
        ArrayList<PresetData> presets = readPresets(connection, "SELECT * FROM `preset` WHERE `uid` = ?");
        // An empty list yields null; otherwise only the first row found is returned.
        return presets.isEmpty() ? null : presets.get(0);
    }

    private ArrayList<PresetData> readPresets(SQLiteConnection connection, String sql) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            // arg is cast to Number and bound as a long, so an Integer or a Long id both work; a
            // null or non-numeric arg throws here, and finally still closes the statement.
            statement.bindLong(1, ((Number) arg).longValue());
            // Indexes come from column names, so a missing column throws before any row is read.
            int uid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int serverId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "server_id");
            int name = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int param = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "param");
            ArrayList<PresetData> presets = new ArrayList<>();
            while (statement.step()) {
                presets.add(new PresetData(statement.getLong(uid), statement.getLong(serverId), statement.getText(name), statement.getText(param)));
            }
            return presets;
        } finally {
            statement.close();
        }
    }
}
