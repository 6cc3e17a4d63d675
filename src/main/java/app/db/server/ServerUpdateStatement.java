/*
 * Room update adapter for the server table. createQuery gives an UPDATE OR IGNORE that sets all 16
 * columns of the row matching a uid. bind fills the 17 placeholders from one ServerData.
 * Placeholders 1 to 16 keep the same order and null handling as ServerInsertStatement, and the
 * 17th repeats the uid for the WHERE clause. Any column change must update the SQL, both binders
 * and the index 17 together.
 */
package app.db.server;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;



import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.server.Command;

import kotlin.jvm.internal.Intrinsics;

public final class ServerUpdateStatement extends EntityDeleteOrUpdateAdapter {
    public final ServerRepository owner;

    public ServerUpdateStatement(ServerRepository owner) {
        this.owner = owner;
    }

    @Override
    protected final void bind(SQLiteStatement statement, Object _entity) {
        ServerData entity = (ServerData) _entity;
        Intrinsics.checkNotNullParameter(statement, "statement");
        Intrinsics.checkNotNullParameter(entity, "entity");
        // The uid column is set to the same value the WHERE clause matches, so the key stays
        // unchanged.
        statement.bindLong(1, entity.getUid());
        String name = entity.getName();
        if (name == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, name);
        }
        statement.bindLong(3, entity.getCreated());
        // host and password go through bindText with no null branch, so their getters must return
        // non-null.
        statement.bindText(4, entity.getHost());
        statement.bindLong(5, entity.getPort());
        statement.bindText(6, entity.getPassword());
        statement.bindLong(7, entity.getLast_used());
        statement.bindLong(8, entity.getLast_connected());
        statement.bindLong(9, entity.getHttp_st_enabled() ? 1L : 0L);
        String str = entity.getHttp_st_host();
        if (str == null) {
            statement.bindNull(10);
        } else {
            statement.bindText(10, str);
        }
        Integer num = entity.getHttp_st_port();
        if (num == null) {
            statement.bindNull(11);
        } else {
            statement.bindLong(11, num.intValue());
        }
        String str2 = entity.getHttp_st_path();
        if (str2 == null) {
            statement.bindNull(12);
        } else {
            statement.bindText(12, str2);
        }
        String str3 = entity.getHttp_st_player();
        if (str3 == null) {
            statement.bindNull(13);
        } else {
            statement.bindText(13, str3);
        }
        Command.ReplayGainMode mode = entity.getReplay_gain();
        if (mode == null) {
            statement.bindNull(14);
        } else {
            // Stored as the lowercase mode word, matching what the insert writes.
            statement.bindText(14, ServerRepository.replayGainToString(this.owner, mode));
        }
        String str4 = entity.getDisabled_tags();
        if (str4 == null) {
            statement.bindNull(15);
        } else {
            statement.bindText(15, str4);
        }
        String str5 = entity.getLast_mpd_version();
        if (str5 == null) {
            statement.bindNull(16);
        } else {
            statement.bindText(16, str5);
        }
        // WHERE `uid` = ?
        statement.bindLong(17, entity.getUid());
    }

    @Override
    protected final String createQuery() {
        // If OR IGNORE skips the row on a constraint conflict, the count is 0 and updateServer
        // reports an unknown server id.
        return "UPDATE OR IGNORE `server` SET `uid` = ?,`name` = ?,`created` = ?,`host` = ?,`port` = ?,`pw` = ?,`last_used` = ?,`last_connected` = ?,`http_st_enabled` = ?,`http_st_host` = ?,`http_st_port` = ?,`http_st_path` = ?,`http_st_player` = ?,`replay_gain` = ?,`disabled_tags` = ?,`last_mpd_ver` = ? WHERE `uid` = ?";
    }
}
