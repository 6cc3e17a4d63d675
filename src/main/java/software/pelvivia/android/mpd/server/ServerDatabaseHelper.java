/*
 * Manages the SQLite file "servers_db.sqlite" at schema version 24, with tables server, playlist
 * and search_history. onConfigure turns on foreign keys so that deleting a server cascades to its
 * playlists. onCreate builds the current schema in one step. onUpgrade replays version-keyed
 * migration steps from the old version upward. onDowngrade drops every table and index and
 * rebuilds, so stored data is lost.
 */
package software.pelvivia.android.mpd.server;

import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class ServerDatabaseHelper extends SQLiteOpenHelper {
    public static final int DEFAULT_VALUE = 0;

    public ServerDatabaseHelper(ContextWrapper contextWrapper) {
        // 24 must match the highest step in onUpgrade, the oldVersion < 24 block; raising it
        // without adding a step leaves upgraded files without the new schema.
        super(contextWrapper, "servers_db.sqlite", null, 24);
    }

    @Override
    public final void onConfigure(SQLiteDatabase db) {
        // SQLite keeps foreign keys off for each new connection, so they are set here on every
        // open; without this the playlist cascade does nothing.
        db.execSQL("PRAGMA foreign_keys = ON;");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        DbTables.createServerTable(db);
        // The name is unique per server, and deleting a server row removes its playlists through
        // the cascade.
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,server_id INTEGER NOT NULL,o_random INTEGER DEFAULT NULL,o_repeat INTEGER DEFAULT NULL,o_single INTEGER DEFAULT NULL,o_consume INTEGER DEFAULT NULL,o_xfade INTEGER DEFAULT NULL,o_replay_gain INTEGER DEFAULT NULL,UNIQUE(server_id,name),FOREIGN KEY(server_id) REFERENCES server(_id) ON DELETE CASCADE)");
        // Each term can be stored only once; the mode defaults to 'Exact' and the order to 0.
        db.execSQL("\n            CREATE TABLE IF NOT EXISTS [search_history] (\n                    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n                    [term] TEXT UNIQUE NOT NULL,\n                    [mode] TEXT NOT NULL DEFAULT 'Exact',\n                    [order] INTEGER NOT NULL DEFAULT 0)\n            ");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Playlist goes before server because playlist rows reference server rows.
        db.execSQL("DROP TABLE IF EXISTS playlist");
        db.execSQL("DROP INDEX IF EXISTS idx_server_name");
        db.execSQL("DROP INDEX IF EXISTS idx_last_conn");
        db.execSQL("DROP TABLE IF EXISTS server");
        db.execSQL("DROP TABLE IF EXISTS [search_history]");
        // Rebuilds the same schema that a fresh install gets.
        onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal or lower versions do nothing here.
        if (newVersion > oldVersion) {
            try {
                // Files older than 7 lose all server rows: the table is dropped and recreated
                // empty.
                if (oldVersion < 7) {
                    db.execSQL("DROP INDEX IF EXISTS idx_server_name");
                    db.execSQL("DROP INDEX IF EXISTS idx_last_conn");
                    db.execSQL("DROP TABLE IF EXISTS server");
                    DbTables.createServerTable(db);
                }
                // Each step runs when the file predates that version, top to bottom, so a file at
                // version 20 runs only the <21, <22 and <24 steps.
                if (oldVersion < 8) {
                    db.execSQL("ALTER TABLE server ADD COLUMN last_used INTEGER DEFAULT 0");
                }
                if (oldVersion < 11) {
                    db.execSQL("ALTER TABLE server ADD COLUMN local_cache_enabled INTEGER DEFAULT 1");
                }
                if (oldVersion < 13) {
                    db.execSQL("ALTER TABLE server ADD COLUMN allowed_wifi_ssid TEXT DEFAULT NULL");
                }
                // Rebuilds the server table and copies rows positionally with SELECT *, which
                // works only when temp_servers has the same columns in the same order as the new
                // table. This step comes after the <13 step, so allowed_wifi_ssid is already
                // present when the rows are copied.
                if (oldVersion < 12) {
                    db.execSQL("ALTER TABLE 'server' RENAME TO temp_servers");
                    db.execSQL("DROP INDEX IF EXISTS idx_server_name");
                    db.execSQL("DROP INDEX IF EXISTS idx_last_conn");
                    DbTables.createServerTable(db);
                    db.execSQL("INSERT INTO 'server' SELECT * FROM temp_servers");
                }
                if (oldVersion < 14) {
                    db.execSQL("ALTER TABLE server ADD COLUMN cache_file_id TEXT DEFAULT NULL");
                }
                if (oldVersion < 15) {
                    db.execSQL("ALTER TABLE server ADD COLUMN chache_creation_duration TEXT DEFAULT NULL");
                }
                if (oldVersion < 16) {
                    // Same definition as in onCreate.
                    db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,server_id INTEGER NOT NULL,o_random INTEGER DEFAULT NULL,o_repeat INTEGER DEFAULT NULL,o_single INTEGER DEFAULT NULL,o_consume INTEGER DEFAULT NULL,o_xfade INTEGER DEFAULT NULL,o_replay_gain INTEGER DEFAULT NULL,UNIQUE(server_id,name),FOREIGN KEY(server_id) REFERENCES server(_id) ON DELETE CASCADE)");
                }
                if (oldVersion < 17) {
                    DbTables.migratePlaylistTable(db);
                }
                if (oldVersion < 18) {
                    db.execSQL("ALTER TABLE server ADD COLUMN http_st_host TEXT DEFAULT NULL");
                    db.execSQL("ALTER TABLE server ADD COLUMN http_st_port INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE server ADD COLUMN http_st_path TEXT DEFAULT NULL");
                }
                if (oldVersion < 19) {
                    db.execSQL("ALTER TABLE server ADD COLUMN http_st_enabled INTEGER DEFAULT 0");
                }
                if (oldVersion < 20) {
                    db.execSQL("ALTER TABLE server ADD COLUMN http_st_player TEXT DEFAULT NULL");
                }
                if (oldVersion < 21) {
                    db.execSQL("ALTER TABLE server ADD COLUMN restore_replay_gain TEXT DEFAULT NULL");
                }
                if (oldVersion < 22) {
                    db.execSQL("ALTER TABLE server ADD COLUMN disabled_tags TEXT DEFAULT NULL");
                }
                // Files at version 22 or 23 both reach this step; IF NOT EXISTS makes it harmless
                // when the table already exists.
                if (oldVersion < 24) {
                    db.execSQL("\n            CREATE TABLE IF NOT EXISTS [search_history] (\n                    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n                    [term] TEXT UNIQUE NOT NULL,\n                    [mode] TEXT NOT NULL DEFAULT 'Exact',\n                    [order] INTEGER NOT NULL DEFAULT 0)\n            ");
                }
            } catch (Exception e) {
                Log.e("h3", "Database upgrade failed:", e);
                // Rethrowing lets SQLiteOpenHelper roll back the upgrade transaction, so the
                // stored version is not raised over a half-migrated schema.
                throw e;
            }
        }
    }
}
