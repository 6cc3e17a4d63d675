/*
 * Callbacks for changes to the whole server list and to single server entries.
 */
package software.pelvivia.android.mpd.server;

public interface MpdStateListener {
    void onStatusChanged(ServerList mpdServers);

    void onItemAdded(ServerInfo itemInfo);
    void onItemRemoved(ServerInfo itemInfo);
    void onItemUpdated(ServerInfo itemInfo);
}
