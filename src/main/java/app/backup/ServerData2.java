/*
 * Groups one server's imported data: its ServerInfo, a preference map filled by preference
 * sections, and lists that stay null until assigned.
 */
package app.backup;

import java.util.ArrayList;

import app.cache.BitmapMap;
import software.pelvivia.android.mpd.server.ServerInfo;

public final class ServerData2 {

    public final ServerInfo server;
    public final BitmapMap preferences;
    public ArrayList playlists;
    public ArrayList presets;
    public ArrayList favorites;

    public ServerData2(ServerInfo server) {
        this.server = server;
        this.preferences = new BitmapMap(0);
    }
}
