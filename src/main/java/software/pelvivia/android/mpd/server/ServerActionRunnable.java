package software.pelvivia.android.mpd.server;

/** Runnable that hands a server to {@link DiscoveryService#addServerItem}. */
public final class ServerActionRunnable implements Runnable {
    /**
     * Accepted but not used to choose behaviour.
     */
    public final int action;
    public final DiscoveryService service;
    public final ServerInfo serverInfo;

    public ServerActionRunnable(DiscoveryService service, ServerInfo serverInfo, int action) {
        this.action = action;
        this.service = service;
        this.serverInfo = serverInfo;
    }

    @Override
    public final void run() {
        // Every action value, 0 or any other, adds the server the same way.
        switch (this.action) {
            case 0:
                DiscoveryService.addServerItem(this.service, this.serverInfo);
                return;
            default:
                DiscoveryService.addServerItem(this.service, this.serverInfo);
                return;
        }
    }
}
