package app.db.server;

import p4.c_2;

import app.core.util.f_2;

import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.server.Command;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a ServerData to the 16 placeholders of v() in column order, with 1-based indices. Any
 * change to a column must change both the SQL and these bindings.
 */
public final class ServerInsertStatement extends f_2 {
    public final ServerRepository owner;

    public ServerInsertStatement(ServerRepository owner) {
        super(10);
        this.owner = owner;
    }

    @Override
    public final void h(c_2 statement, Object _entity) {
        ServerData entity = (ServerData) _entity;
        Intrinsics.checkNotNullParameter(statement, "statement");
        Intrinsics.checkNotNullParameter(entity, "entity");
        // This placeholder is wrapped in nullif(?, 0), so a uid of 0 is stored as NULL.
        statement.d(1, entity.getUid());
        String name = entity.getName();
        // Nullable fields bind SQL NULL instead of a value.
        if (name == null) {
            statement.b(2);
        } else {
            statement.v(2, name);
        }
        statement.d(3, entity.getCreated());
        statement.v(4, entity.getHost());
        statement.d(5, entity.getPort());
        statement.v(6, entity.getPassword());
        statement.d(7, entity.getLast_used());
        statement.d(8, entity.getLast_connected());
        // The boolean is stored as 1 for true and 0 for false.
        statement.d(9, entity.getHttp_st_enabled() ? 1L : 0L);
        String str = entity.getHttp_st_host();
        if (str == null) {
            statement.b(10);
        } else {
            statement.v(10, str);
        }
        Integer num = entity.getHttp_st_port();
        if (num == null) {
            statement.b(11);
        } else {
            statement.d(11, num.intValue());
        }
        String str2 = entity.getHttp_st_path();
        if (str2 == null) {
            statement.b(12);
        } else {
            statement.v(12, str2);
        }
        String str3 = entity.getHttp_st_player();
        if (str3 == null) {
            statement.b(13);
        } else {
            statement.v(13, str3);
        }
        Command.ReplayGainMode mode = entity.getReplay_gain();
        if (mode == null) {
            statement.b(14);
        } else {
            // The mode is stored by its lowercase name, for example track becomes "track".
            // parseReplayGainMode reads it back.
            statement.v(14, ServerRepository.replayGainToString(this.owner, mode));
        }
        String str4 = entity.getDisabled_tags();
        if (str4 == null) {
            statement.b(15);
        } else {
            statement.v(15, str4);
        }
        String str5 = entity.getLast_mpd_version();
        if (str5 == null) {
            statement.b(16);
        } else {
            statement.v(16, str5);
        }
    }

    @Override
    public final String v() {
        // With OR IGNORE, a conflicting row is skipped instead of raising an error. insertServer
        // treats a returned id of -1 as that case.
        return "INSERT OR IGNORE INTO `server` (`uid`,`name`,`created`,`host`,`port`,`pw`,`last_used`,`last_connected`,`http_st_enabled`,`http_st_host`,`http_st_port`,`http_st_path`,`http_st_player`,`replay_gain`,`disabled_tags`,`last_mpd_ver`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
