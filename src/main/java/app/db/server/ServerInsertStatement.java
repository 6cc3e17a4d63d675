/*
 * Room insert adapter for the server table. createQuery supplies an INSERT OR IGNORE statement and
 * bind fills its placeholders from one ServerData. Nullable fields become SQL NULL and the boolean
 * becomes 0 or 1. The replay-gain enum is stored as its lowercase word through ServerRepository.
 */
package app.db.server;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;



import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.server.Command;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a ServerData to the 16 placeholders of createQuery() in column order, with 1-based indices. Any
 * change to a column must change both the SQL and these bindings.
 */
public final class ServerInsertStatement extends EntityInsertAdapter {
    public final ServerRepository owner;

    public ServerInsertStatement(ServerRepository owner) {
        this.owner = owner;
    }

    @Override
    protected final void bind(SQLiteStatement statement, Object _entity) {
        ServerData entity = (ServerData) _entity;
        Intrinsics.checkNotNullParameter(statement, "statement");
        Intrinsics.checkNotNullParameter(entity, "entity");
        // A uid of 0 is bound as 0, and nullif in the SQL turns it into NULL, so the row is not
        // inserted with uid 0.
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
        // Example: enabled true binds 1 and false binds 0.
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
            // Mode track is written as "track", and ServerRepository.parseReplayGainMode reads
            // that back.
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
    }

    @Override
    protected final String createQuery() {
        // OR IGNORE makes a conflicting row be skipped instead of raising an error, and
        // insertServer sees that as id -1.
        return "INSERT OR IGNORE INTO `server` (`uid`,`name`,`created`,`host`,`port`,`pw`,`last_used`,`last_connected`,`http_st_enabled`,`http_st_host`,`http_st_port`,`http_st_path`,`http_st_player`,`replay_gain`,`disabled_tags`,`last_mpd_ver`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
