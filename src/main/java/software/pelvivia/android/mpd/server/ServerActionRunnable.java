/*
 * Defers adding a discovered server to a ServerDiscovery instance until the runnable is run, for
 * example on another thread.
 */
package software.pelvivia.android.mpd.server;

/** Runnable that hands a server to {@link ServerDiscovery#addServerItem}. */
public final class ServerActionRunnable implements Runnable {
    public final int action;
    public final ServerDiscovery service;
    public final ServerInfo serverInfo;

    public ServerActionRunnable(ServerDiscovery service, ServerInfo serverInfo, int action) {
        this.action = action;
        this.service = service;
        this.serverInfo = serverInfo;
    }

    @Override
    public final void run() {
        // Action 0 and every other value make the same call, so the action field does not change
        // what run does.
        switch (this.action) {
            case 0:
                ServerDiscovery.addServerItem(this.service, this.serverInfo);
                return;
            default:
                ServerDiscovery.addServerItem(this.service, this.serverInfo);
                return;
        }
    }
}
