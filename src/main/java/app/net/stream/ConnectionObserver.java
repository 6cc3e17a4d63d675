package app.net.stream;

import software.pelvivia.android.mpd.server.MpdServer;

/**
 * Forwards the connection callbacks to its owner. Kind 0 owns a StreamObserver, kind 1 an
 * MpdServer, which has no callback for the connecting phase. The connection reports from the
 * selector thread; an MpdServer hears of it on its own (main) thread, as its observers touch views.
 */
public final class ConnectionObserver implements StreamObserver {
    public final int kind;
    public final Object owner;

    public ConnectionObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDisconnected(StreamConnection connection) {
        if (kind == 0) {
            ((StreamObserver) owner).onDisconnected(connection);
        } else {
            ((MpdServer) owner).handler.post(() -> ((MpdServer) owner).onDisconnected(connection));
        }
    }

    @Override
    public final void onConnected(StreamConnection connection) {
        if (kind == 0) {
            ((StreamObserver) owner).onConnected(connection);
        } else {
            ((MpdServer) owner).handler.post(() -> ((MpdServer) owner).onConnected(connection));
        }
    }

    @Override
    public final void onFailed(StreamConnection connection) {
        if (kind == 0) {
            ((StreamObserver) owner).onFailed(connection);
        }
    }
}
