/*
 * Data access for the server table on a RoomDatabase. The constructor builds the insert, update
 * and delete-by-uid statements once. ConnectionTask picks one of these when DBUtil.performBlocking
 * hands it a connection. insertServer and updateServer turn a ServerInfo into ServerData and run
 * the matching task. They then convert the raw id or row count into result objects, returning
 * failures as values instead of throwing. The two replay-gain methods map the enum to and from the
 * lowercase words stored in the column.
 */
package app.db.server;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;
import kotlin.NoWhenBranchMatchedException;

import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ServerInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ServerRepository implements ServerDao {
    public final RoomDatabase database;
    /**
     * Despite its name, this adapter deletes the row whose uid matches the entity's, and
     * ConnectionTask kind 1 runs it.
     */
    public final EntityDeleteOrUpdateAdapter pool;
    public final ServerInsertStatement insertStatement;
    public final ServerUpdateStatement updateStatement;

    public ServerRepository(RoomDatabase database) {
        this.database = database;
        this.insertStatement = new ServerInsertStatement(this);
        this.pool = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `server` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                statement.bindLong(1, ((ServerData) entity).getUid());
            }
        };
        this.updateStatement = new ServerUpdateStatement(this);
    }

    /**
     * Inverse of replayGainToString. Matching is exact, so "Track" throws
     * IllegalArgumentException, and a null argument throws NullPointerException from the string
     * switch.
     */
    public static Command.ReplayGainMode parseReplayGainMode(String what) {
        switch (what) {
            case "off":
                return Command.ReplayGainMode.off;
            case "track":
                return Command.ReplayGainMode.track;
            case "album":
                return Command.ReplayGainMode.album;
            case "auto":
                return Command.ReplayGainMode.auto;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(what));
        }
    }

    /**
     * Both statement adapters call this to bind column 14, and they check for null first because a
     * null mode throws NullPointerException in the switch.
     */
    public static final String replayGainToString(ServerRepository repository, Command.ReplayGainMode off) {
        switch (off) {
            case off:
                return "off";
            case track:
                return "track";
            case album:
                return "album";
            case auto:
                return "auto";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Exceptions raised inside the try come back as ErrorResult. An ignored insert returns
     * InsertIgnored.INSTANCE, and any other id is wrapped in IdResult.
     */
    @Override
    public final InsertResult insertServer(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
        try {
            ServerData data = new ServerData(serverInfo);
            // Runs the insert as a write inside a transaction and blocks until it ends; the task's
            // result is the row id as a Number.
            Object result = DBUtil.performBlocking(this.database, false, true, new ConnectionTask(this, data, 2));
            long id = ((Number) result).longValue();
            // -1 means the row was ignored
            if (id == -1L) {
                return InsertIgnored.INSTANCE;
            }
            // Example: id 7 gives IdResult(7).
            return new IdResult(id);
        } catch (Exception e) {
            return new ErrorResult(e);
        }
    }

    /**
     * Exactly one updated row returns RepoUpdated.INSTANCE. Zero rows throws an exception naming the
     * server id, and any other count becomes an ErrorOutcome.
     */
    @Override
    public final UpdateOutcome updateServer(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
        try {
            ServerData data = new ServerData(serverInfo);
            int result = ((Number) DBUtil.performBlocking(this.database, false, true, new ConnectionTask(this, data, 0))).intValue();
            // Number of updated rows: none means the server is unknown
            if (result == 0) {
                // The catch below takes this throw, so zero rows reaches the caller as an
                // ErrorOutcome with this message and never as a thrown exception.
                throw new Exception("Unknown server id: " + serverInfo.id);
            }
            if (result != 1) {
                // Example: a count of 2 yields an ErrorOutcome reading "Unexpected result: 2".
                return new ErrorOutcome(new Exception("Unexpected result: " + result));
            }
            return RepoUpdated.INSTANCE;
        } catch (Exception e) {
            return new ErrorOutcome(e);
        }
    }
}
