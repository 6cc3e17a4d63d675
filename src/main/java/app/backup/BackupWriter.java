/*
 * Serializes settings, servers with their own preferences and database rows, radio stations and
 * search history as UTF-8 text lines. Every line passes through line(), which adds its bytes to
 * checksum before writing, so the checksum and the output stay in step. entry() drops null values,
 * and writeTyped() encodes preference maps. writeBackup resets the checksum and sets out on each
 * call, so entry and line only work once it has started.
 */
package app.backup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import kotlin.text.Charsets;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerUtils;
import widget.WidgetHelpers;

/**
 * Writes a backup in the format BackupImporter reads: [Header], then the sections the info
 * selects, then [Footer] with the CRC32 of every line before the checksum entry. settings selects
 * [Settings], servers [Server] with its [Preferences], favorites [Favorites], includeExtra
 * [Playlists], includeMisc [Presets], includeLegacy [RadioStations], includeOther [SearchHistory].
 */
public final class BackupWriter {

    /**
     * Covers only the text of each line: line() does not feed the trailing newline into it.
     */
    public final CRC32 checksum = new CRC32();
    /**
     * Null until writeBackup assigns it; calling entry or line before then throws
     * NullPointerException.
     */
    public Writer out;

    public void writeBackup(OutputStream stream, BackupInfo info) throws IOException {
        // Same seed as the importer: the byte 'u' before the first line.
        checksum.reset();
        checksum.update('u');
        // The stream is flushed, not closed; the caller keeps ownership of it.
        out = new OutputStreamWriter(stream, Charsets.UTF_8);

        Context context = WidgetHelpers.getAppContext();
        Date created = new Date();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName becomes "" so that the version entry is still written, since
            // entry() would drop a null.
            info.version = pi.versionName != null ? pi.versionName : "";
            info.code = pi.versionCode;
        } catch (Exception e) {
            // Keep the defaults.
        }
        line("[Header]");
        entry("version", info.version);
        entry("code", String.valueOf(info.code));
        // Local time with milliseconds and a numeric zone offset such as +0100; Locale.US keeps
        // the digits ASCII.
        entry("time", new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSZ", Locale.US).format(created));
        entry("device", Build.MODEL);
        // Assigned after the header, so the caller sees the same instant that the time entry
        // holds.
        info.created = created;

        if (info.settings) {
            line("[Settings]");
            writeTyped(WidgetHelpers.getSettings().preferences.getAll());
        }

        if (info.servers) {
            // Opened once and shared by the favorites, playlists and presets queries of every
            // server.
            SupportSQLiteDatabase db = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase();
            for (ServerInfo server : WidgetHelpers.getServerList().copyServers()) {
                // Each server starts its own block, and the Preferences, Favorites, Playlists and
                // Presets sections written after it belong to that server.
                line("[Server]");
                entry("name", server.name);
                entry("host", server.host);
                entry("port", String.valueOf(server.port));
                entry("password", server.password);
                entry("created", String.valueOf(server.created));
                entry("last_connected", String.valueOf(server.lastConnected));
                entry("last_used", String.valueOf(server.lastUsed));
                entry("replay_gain", server.lastReplayGain);
                entry("http_host", server.httpStreamingHost);
                // The port is boxed, so a null port leaves the entry out instead of writing
                // "null".
                entry("http_port", server.httpStreamingPort != null ? String.valueOf(server.httpStreamingPort) : null);
                entry("http_path", server.httpStreamingPath);
                entry("http_player", server.httpStreamingPlayer);
                entry("allow_wifi", server.allowedWifiId);
                entry("last_wifi", server.lastWifiNet);
                // Joins enum names with commas, for example two tags A and B give "A,B". An empty
                // set still writes "disabled_tags=" with an empty value.
                StringBuilder tags = new StringBuilder();
                for (Object tag : server.disabledTags) {
                    if (tags.length() > 0) tags.append(',');
                    tags.append(((Enum) tag).name());
                }
                entry("disabled_tags", tags.toString());

                line("[Preferences]");
                // Each server's preferences live in their own SharedPreferences file named by
                // serverIdKey; mode 0 is private.
                writeTyped(context.getSharedPreferences(ServerUtils.serverIdKey(server.id), 0).getAll());

                Object[] serverId = new Object[] { server.id };
                if (info.favorites) {
                    line("[Favorites]");
                    try (Cursor c = db.query("SELECT `uri` FROM `favorite` WHERE `server_id` = ? ORDER BY `uid`", serverId)) {
                        while (c.moveToNext()) {
                            // The table keeps the uri without its server prefix (FavoriteUri); the
                            // importer puts the content prefix back, so the server part is written.
                            String uri = c.getString(0);
                            String prefix = "content://software.pelvivia.android.mpd.data";
                            // For example, with server id 3 the uri "foo/bar" is written as
                            // "/server/3/foo/bar". A uri that starts with the prefix is written as
                            // the path after it.
                            entry("favorite", uri.startsWith(prefix) ? uri.substring(prefix.length()) : "/server/" + server.id + "/" + uri);
                        }
                    }
                }
                if (info.includeExtra) {
                    line("[Playlists]");
                    try (Cursor c = db.query("SELECT `name`, `o_replay_gain`, `o_xfade`, `o_consume`, `o_single`, `o_repeat`, `o_random` FROM `playlist` WHERE `server_id` = ? ORDER BY `uid`", serverId)) {
                        // Ordered like columns 1 to 6 of the query, so keys[i] pairs with column i
                        // + 1. For example, o_xfade = 0 writes player_xfade=false.
                        String[] keys = { "player_replay_gain", "player_xfade", "player_consume", "player_single", "player_repeat", "player_random" };
                        while (c.moveToNext()) {
                            entry("playlist", c.getString(0));
                            // Options left unset on the playlist are not written.
                            for (int i = 0; i < keys.length; ++i) {
                                if (!c.isNull(i + 1)) entry(keys[i], String.valueOf(c.getInt(i + 1) != 0));
                            }
                        }
                    }
                }
                if (info.includeMisc) {
                    line("[Presets]");
                    try (Cursor c = db.query("SELECT `name`, `param` FROM `preset` WHERE `server_id` = ? ORDER BY `uid`", serverId)) {
                        while (c.moveToNext()) {
                            entry("preset_name", c.getString(0));
                            entry("preset_param", c.getString(1));
                        }
                    }
                }
            }
        }

        if (info.includeLegacy) {
            line("[RadioStations]");
            // Serves both as the column projection and as the entry names, so the columns come
            // back in the order they are written.
            String[] keys = { "stream", "provider", "provider_id", "cc", "country", "language", "name", "homepage", "image", "tags" };
            try (Cursor c = WidgetHelpers.getRadioStationManager().getDatabaseHelper().getReadableDatabase().query(
                    "radio_station", keys, null, null, null, null, "_id")) {
                while (c.moveToNext()) {
                    // The stream line starts a station, so it comes first.
                    for (int i = 0; i < keys.length; ++i) {
                        // Null columns are skipped by entry(), so a station's line count can vary.
                        entry(keys[i], c.getString(i));
                    }
                }
            }
        }

        if (info.includeOther) {
            line("[SearchHistory]");
            try (Cursor c = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase().query(
                    "SELECT `term`, `mode`, `order` FROM `search_history` ORDER BY `uid`")) {
                while (c.moveToNext()) {
                    entry("term", c.getString(0));
                    entry("mode", c.getString(1));
                    entry("order", String.valueOf(c.getLong(2)));
                }
            }
        }

        // The importer takes the checksum once the footer line is read, so it covers that line.
        line("[Footer]");
        // Written directly rather than through line(), so this line stays out of the checksum. The
        // value is the unsigned 32-bit CRC in decimal.
        out.write("checksum=" + checksum.getValue() + "\n");
        out.flush();
    }

    /**
     * Writes name, type and value triples for the settings and server preference sections; types
     * are the names AppUtils.parseTypedValue reads back.
     */
    public void writeTyped(Map<String, ?> values) throws IOException {
        for (Map.Entry<String, ?> e : values.entrySet()) {
            Object value = e.getValue();
            // Null values produce no triple at all, not even the name.
            if (value == null) continue;
            // Any Set is labelled "HashSet" whatever its concrete class. Other values use their
            // class's simple name, for example Integer 5 gives type "Integer" and value "5".
            String type = value instanceof Set ? "HashSet" : value.getClass().getSimpleName();
            String encoded;
            if (value instanceof Set) {
                StringBuilder sb = new StringBuilder("[");
                for (Object item : (Set) value) {
                    // Checks past the opening "[" so that commas separate items only.
                    if (sb.length() > 1) sb.append(',');
                    // Backslashes are doubled before commas are escaped, so escapes added for
                    // commas are not doubled again. For example, {"x", "a,b"} gives "[x,a\,b]", in
                    // the set's own iteration order.
                    sb.append(String.valueOf(item).replace("\\", "\\\\").replace(",", "\\,"));
                }
                encoded = sb.append(']').toString();
            } else {
                encoded = String.valueOf(value);
            }
            entry("name", e.getKey());
            entry("type", type);
            entry("value", encoded);
        }
    }

    /**
     * A null value leaves the entry out.
     */
    public void entry(String key, String value) throws IOException {
        if (value != null) {
            line(key + "=" + value);
        }
    }

    public void line(String text) throws IOException {
        // The same UTF-8 bytes that reach the writer, so both sides hash what is actually stored.
        checksum.update(text.getBytes(Charsets.UTF_8));
        out.write(text);
        out.write('\n');
    }
}
