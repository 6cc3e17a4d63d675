/*
 * Callbacks fired with the ServerInfo that was added or removed.
 */
package software.pelvivia.android.mpd.server;

public interface ServerInfoListener {
    void onServerAdded(ServerInfo info);

    void onServerRemoved(ServerInfo info);
}
