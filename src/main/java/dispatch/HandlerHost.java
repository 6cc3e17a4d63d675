package dispatch;

import software.pelvivia.android.mpd.server.MpdServer;

/**
 * Whether the active player of a server is worth showing: its notification and media session
 * live only while the server is connected.
 */
public final class HandlerHost {
    private HandlerHost() {
    }

    public static boolean isPlayerActive(MpdServer server) {
        return server.isConnected();
    }
}
