package legacy;

import java.util.ArrayList;
import java.util.List;

import app.importer.AllData;

/**
 * What the legacy servers_db.sqlite holds: its servers (ServerInfo), playlists and search
 * history, as ServerDatabaseImporter.loadAllData reads them. valid is false when a list could not
 * be read at all.
 */
public final class LegacyData {
    public final boolean valid;
    public final List servers;
    public final ArrayList playlists;
    public final ArrayList searchHistory;

    public LegacyData(AllData data) {
        this.valid = data.servers != null && data.playlists != null && data.searchHistory != null;
        this.servers = data.servers;
        this.playlists = data.playlists;
        this.searchHistory = data.searchHistory;
    }
}
