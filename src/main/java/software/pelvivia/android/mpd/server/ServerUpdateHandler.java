/*
 * Handles a finished TagListRequest for the owning MpdServer. Only the request currently held as
 * dbUpdater is acted on: the handler clears that slot, copies db_update from stats into tagStats
 * when the request's state is 5, and dispatches a kind-0 event.
 */
package software.pelvivia.android.mpd.server;

public final class ServerUpdateHandler {
    public final MpdServer owner;

    public ServerUpdateHandler(MpdServer owner) {
        this.owner = owner;
    }

    public final void onUpdateFinished(TagListRequest request) {
        MpdServer server = this.owner;
        ServerInfo data = server.serverInfo;
        if (request == server.dbUpdater) {
            server.dbUpdater = null;
            if (request.state == 5) {
                data.tagStats.dbUpdate = server.getStats().db_update;
            }
            server.dispatch(new ServerInfoOrStatusEvent(0, data));
        }
    }
}
