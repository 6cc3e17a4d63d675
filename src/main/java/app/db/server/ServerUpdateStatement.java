package app.db.server;

import k0.f_2;

import p4.c_2;

import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.server.Command;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds the same 16 columns as the insert, in the same order, then binds uid again for the WHERE
 * clause.
 */
public final class ServerUpdateStatement extends f_2 {
    public final ServerRepository owner;

    public ServerUpdateStatement(ServerRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void d(c_2 statement, Object _entity) {
        ServerData entity = (ServerData) _entity;
        Intrinsics.checkNotNullParameter(statement, "statement");
        Intrinsics.checkNotNullParameter(entity, "entity");
        // Position 1 rewrites uid to its own value and position 17 selects the row. Both must come
        // from the same entity, or a different row is changed.
        statement.d(1, entity.getUid());
        String name = entity.getName();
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
        // true binds 1 and false binds 0.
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
            // Uses the same lowercase names that parseReplayGainMode accepts.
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
        // WHERE `uid` = ?
        statement.d(17, entity.getUid());
    }

    @Override
    public final String y() {
        // With OR IGNORE, a row whose change breaks a constraint is left as it was and is not
        // counted. updateServer then sees 0 updated rows.
        return "UPDATE OR IGNORE `server` SET `uid` = ?,`name` = ?,`created` = ?,`host` = ?,`port` = ?,`pw` = ?,`last_used` = ?,`last_connected` = ?,`http_st_enabled` = ?,`http_st_host` = ?,`http_st_port` = ?,`http_st_path` = ?,`http_st_player` = ?,`replay_gain` = ?,`disabled_tags` = ?,`last_mpd_ver` = ? WHERE `uid` = ?";
    }
}
