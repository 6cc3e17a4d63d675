/*
 * Reads servers, playlists and search history from a separate SQLite database through
 * ServerDatabaseHelper and converts them into the app database's row types. loadAllData gathers
 * the raw rows into an AllData, and importServers turns each ServerInfo into a ServerData.
 * remapServerIds pairs each old server id with the id now in use, and importPlaylists uses that
 * map to repoint playlists at their servers. Playlist import therefore needs the map built from
 * the converted servers, while search history converts independently.
 */
package app.importer;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import android.text.TextUtils;

import app.common.UserAgent;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import software.pelvivia.android.mpd.db.PlaylistData;
import software.pelvivia.android.mpd.db.SearchHistoryData;
import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.DbTables;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.PlaylistData2;
import software.pelvivia.android.mpd.server.SearchHistoryItem;
import software.pelvivia.android.mpd.server.ServerDatabaseHelper;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerUtils;

public final class ServerDatabaseImporter {
    public static final ReentrantLock LOCK = new ReentrantLock();
    /**
     * Source of readable handles. Each section of loadAllData opens and closes its own handle from
     * it.
     */
    public final ServerDatabaseHelper helper;

    public ServerDatabaseImporter(ContextWrapper context) {
        this.helper = new ServerDatabaseHelper(context);
    }

    /**
     * Converts one ServerInfo to one ServerData in input order. Order matters because
     * remapServerIds pairs servers with ids by position. The list is presized to the input size,
     * and the default of 10 applies only to an argument that is not a Collection.
     */
    public static ArrayList importServers(ArrayList serversInput) {
        ArrayList servers = new ArrayList(CollectionsKt.collectionSizeOrDefault(serversInput, 10));
        for (Object obj : serversInput) {
            servers.add(new ServerData((ServerInfo) obj));
        }
        return servers;
    }

    /**
     * Keeps only the playlists whose old serverId maps to a valid id, and logs and drops the rest.
     * Each kept PlaylistData2 has its serverId overwritten in place before it is wrapped, so the
     * input objects change too. Example: with the map {3→7}, a playlist on server 3 comes out on
     * server 7, and one on server 5 is skipped.
     */
    public static ArrayList importPlaylists(ArrayList playlistsInput, Map mappedServerIds) {
        ArrayList playlists = new ArrayList();
        for (Object playlist : playlistsInput) {
            PlaylistData2 playlistData = (PlaylistData2) playlist;
            // Map values must be Long, or this cast throws ClassCastException. A missing key
            // yields null and leads to the skip branch.
            Number number = (Long)mappedServerIds.get(playlistData.serverId);
            PlaylistData playlistDataResult = null;

            // An id that ServerUtils rejects is handled exactly like a missing mapping.
            if (number != null) {
                if (!ServerUtils.isValidId(number.longValue())) {
                    number = null;
                }
            }
            if (number == null) {
                Log.e("ServerDatabaseImporter", "playlist " + playlistData.playlistName + " not inserted: from server id " + playlistData.serverId);
            } else {
                playlistData.serverId = number.longValue();
                playlistDataResult = new PlaylistData(playlistData, true);
            }

            if (playlistDataResult != null) {
                playlists.add(playlistDataResult);
            }
        }
        return playlists;
    }

    /**
     * Drops entries whose search term is null or empty, since TextUtils.isEmpty covers both, and
     * converts the rest in order.
     */
    public static ArrayList importSearchHistory(ArrayList searchHistoryInput) {
        ArrayList searchHistory = new ArrayList();
        for (Object entry : searchHistoryInput) {
            SearchHistoryData entryData;
            SearchHistoryItem legacyEntry = (SearchHistoryItem) entry;
            if (TextUtils.isEmpty(legacyEntry.searchTerm)) {
                entryData = null;
            } else {
                entryData = new SearchHistoryData(legacyEntry);
            }
            if (entryData != null) {
                searchHistory.add(entryData);
            }
        }
        return searchHistory;
    }

    /**
     * Pairs the i-th server's own id with the i-th current id and stops at the shorter of the two
     * inputs. An invalid current id maps the old id to itself. Example: servers [1,2,3] with
     * current ids [10, invalid] give {1→10, 2→2}. Server 3 gets no entry, so importPlaylists later
     * drops its playlists. If old ids repeat, toMap keeps the last pair.
     */
    public static Map remapServerIds(Long[] currentServerIds, ArrayList servers) {
        int remapCount = currentServerIds.length;
        ArrayList remaps = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(servers, 10), remapCount));
        int index = 0;
        for (Object serverObj : servers) {
            if (index >= remapCount) {
                break;
            }
            int nextIndex = index + 1;
            // A null element in currentServerIds throws NullPointerException on unboxing.
            long currentId = currentServerIds[index].longValue();
            ServerData server = (ServerData) serverObj;
            remaps.add(new Pair(Long.valueOf(server.getServerId()), Long.valueOf(ServerUtils.isValidId(currentId) ? currentId : server.getServerId())));
            index = nextIndex;
        }
        return MapsKt.toMap(remaps);
    }

    /**
     * Performs three independent reads, each on its own database handle. A failure during the
     * server query or loop is logged and keeps the servers collected so far. Any playlist failure
     * yields an empty list. Errors from the search history read, and from opening the handle for
     * the server read, are not caught and propagate to the caller.
     */
    public final AllData loadAllData() {
        ArrayList servers = new ArrayList();
        try (SQLiteDatabase db = this.helper.getReadableDatabase()) {
            try (Cursor cursor = db.query("server", DbTables.SERVER_COLUMNS, null, null, null, null, null)) {
                // An empty server table leaves moveToFirst false and the server list empty.
                if (cursor.moveToFirst()) {

                    while (cursor.isAfterLast() == false) {
                        ServerInfo server = new ServerInfo();
                        server.id = cursor.getLong(cursor.getColumnIndex("_id"));
                        server.name = cursor.getString(cursor.getColumnIndex("name"));
                        String host = cursor.getString(cursor.getColumnIndex("host"));
                        server.setHost(host);
                        int port = cursor.getInt(cursor.getColumnIndex("port"));
                        server.port = port;
                        String password = cursor.getString(cursor.getColumnIndex("pw1"));
                        // Replaces a NULL pw1 column with an empty string, so server.password is
                        // never null here.
                        if (password == null) {
                            password = "";
                        }
                        server.password = password;
                        long created = cursor.getLong(cursor.getColumnIndex("created"));
                        server.created = created;
                        long lastConnected = cursor.getLong(cursor.getColumnIndex("last_connection"));
                        server.lastConnected = lastConnected;
                        String lastWifiNet = cursor.getString(cursor.getColumnIndex("last_network"));
                        server.lastWifiNet = lastWifiNet;

                        long cacheUpdateTime = cursor.getLong(cursor.getColumnIndex("cache_update"));
                        if (server.cacheUpdateTime != cacheUpdateTime) {
                            String tag = UserAgent.TAG;
                            server.cacheUpdateTime = cacheUpdateTime;
                        }

                        long lastUsed = cursor.getLong(cursor.getColumnIndex("last_used"));
                        server.lastUsed = lastUsed;
                        // An integer flag counts as true only when it is exactly 1, so any other
                        // value, including 2, reads as false.
                        boolean localCacheEnabled = cursor.getInt(cursor.getColumnIndex("local_cache_enabled")) == 1;
                        server.localCacheEnabled = localCacheEnabled;
                        String allowedWifiId = cursor.getString(cursor.getColumnIndex("allowed_wifi_ssid"));
                        server.allowedWifiId = allowedWifiId;
                        int cacheFileId = cursor.getInt(cursor.getColumnIndex("cache_file_id"));
                        server.cacheFileId = cacheFileId;
                        long cacheCreationDuration = cursor.getLong(cursor.getColumnIndex("chache_creation_duration"));
                        server.cacheCreationDuration = cacheCreationDuration;
                        String httpStreamingHost = cursor.getString(cursor.getColumnIndex("http_st_host"));
                        server.setHttpStreamingHost(httpStreamingHost);
                        int httpStreamingPort = cursor.getInt(cursor.getColumnIndex("http_st_port"));
                        server.setHttpStreamingPort(httpStreamingPort);
                        String httpStreamingPath = cursor.getString(cursor.getColumnIndex("http_st_path"));
                        server.setHttpStreamingPath(httpStreamingPath);
                        boolean httpStreamingEnabled = cursor.getInt(cursor.getColumnIndex("http_st_enabled")) == 1;
                        server.httpStreamingEnabled = httpStreamingEnabled;
                        String httpStreamingPlayer = cursor.getString(cursor.getColumnIndex("http_st_player"));
                        server.httpStreamingPlayer = httpStreamingPlayer;
                        String lastReplayGain = cursor.getString(cursor.getColumnIndex("restore_replay_gain"));
                        server.lastReplayGain = lastReplayGain;
                        String disabledTags = cursor.getString(cursor.getColumnIndex("disabled_tags"));
                        server.setDisabledTags(disabledTags);

                        // Stages the aggregate counters in a Stats.Data, then copies them into
                        // server.stats. The album and artist counts also seed tagStats.
                        Command.Stats.Data sData = new Command.Stats.Data();

                        long dbUpdate = cursor.getLong(cursor.getColumnIndex("db_update"));
                        sData.db_update = dbUpdate;

                        int albums = cursor.getInt(cursor.getColumnIndex("albums"));
                        sData.albums = albums;

                        int artists = cursor.getInt(cursor.getColumnIndex("artists"));
                        sData.artists = artists;

                        int dbPlaytime = cursor.getInt(cursor.getColumnIndex("db_playtime"));
                        sData.db_playtime = dbPlaytime;

                        int songs = cursor.getInt(cursor.getColumnIndex("songs"));
                        sData.songs = songs;

                        server.stats.copyFrom(sData);
                        server.tagStats.counts.put(MpdTag.album, sData.albums);
                        server.tagStats.counts.put(MpdTag.artist, sData.artists);
                        servers.add(server);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception ex) {
                Log.e("h3", "load failed():", ex);
            }
        }

        ArrayList playlists;
        try (SQLiteDatabase db2 = this.helper.getReadableDatabase()) {
            // A null column list selects every column, and DbTables.readPlaylists parses the rows.
            try (Cursor cursor = db2.query("playlist", null, null, null, null, null, null)) {
                playlists = DbTables.readPlaylists(cursor);
            } catch (Exception ex) {
                playlists = new ArrayList();
            }
        } catch (Exception ex) {
            playlists = new ArrayList();
        }

        ArrayList searchHistory;
        try (SQLiteDatabase db3 = this.helper.getReadableDatabase()) {
            // No catch wraps this read, so any exception it throws leaves loadAllData without
            // returning data.
            searchHistory = DbTables.readSearchHistory(db3);
        }
        return new AllData(servers, playlists, searchHistory);
    }
}
