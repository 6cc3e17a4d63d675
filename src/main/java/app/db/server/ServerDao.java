package app.db.server;

import software.pelvivia.android.mpd.server.ServerInfo;

/**
 * Room access to the server table. ServerRepository implements it.
 */
public interface ServerDao {
    InsertResult insertServer(ServerInfo serverInfo);

    UpdateOutcome updateServer(ServerInfo serverInfo);
}
