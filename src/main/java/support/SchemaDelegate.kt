/*
 * Room's open delegate for AppDatabase. createAllTables runs only when the file is new, and onOpen
 * runs on every open. The unique indexes keep one playlist name per server and one search_history
 * row per term and mode. They also keep one preset per server, name and param, and one favorite
 * per server and uri. An insert that repeats such a key breaks the index. widget.server_id may be
 * null, which lets ON DELETE SET NULL clear it when its server is deleted.
 */
package support

import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import software.pelvivia.android.mpd.db.AppDatabase

/**
 * Creates, drops and opens the tables of AppDatabase at schema version 18: server, playlist,
 * search_history, widget, preset, favorite and flag. Rows of a server's playlists, presets and
 * favorites go with the server; its widgets keep a null server.
 */
class SchemaDelegate(private val database: AppDatabase) :
    RoomOpenDelegate(18, "5f1faf82ad184ae1ca189801856646eb", "5f1faf82ad184ae1ca189801856646eb") {

    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `server` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `created` INTEGER NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, `pw` TEXT NOT NULL, `last_used` INTEGER NOT NULL, `last_connected` INTEGER NOT NULL, `http_st_enabled` INTEGER NOT NULL, `http_st_host` TEXT, `http_st_port` INTEGER, `http_st_path` TEXT, `http_st_player` TEXT, `replay_gain` TEXT, `disabled_tags` TEXT, `last_mpd_ver` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `server_id` INTEGER NOT NULL, `o_random` INTEGER, `o_repeat` INTEGER, `o_single` INTEGER, `o_consume` INTEGER, `o_xfade` INTEGER, `o_replay_gain` INTEGER, FOREIGN KEY(`server_id`) REFERENCES `server`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // A server cannot have two playlists with the same name.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_playlist_server_id_name` ON `playlist` (`server_id`, `name`)")
        // This uid has no NOT NULL, unlike the server, playlist, preset and favorite keys.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `term` TEXT NOT NULL, `mode` TEXT NOT NULL, `order` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_search_history_term_mode` ON `search_history` (`term`, `mode`)")
        // widget_id is the key itself and is not assigned by AUTOINCREMENT, so the caller supplies
        // it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `widget` (`widget_id` INTEGER NOT NULL, `server_id` INTEGER, `type` TEXT NOT NULL, `theme` TEXT NOT NULL, PRIMARY KEY(`widget_id`), FOREIGN KEY(`server_id`) REFERENCES `server`(`uid`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // This plain index on server_id speeds up the foreign-key lookups done when a server is
        // deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_widget_server_id` ON `widget` (`server_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `preset` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `param` TEXT NOT NULL, FOREIGN KEY(`server_id`) REFERENCES `server`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_server_id_name_param` ON `preset` (`server_id`, `name`, `param`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `uri` TEXT NOT NULL, `type` TEXT NOT NULL, `last_used` INTEGER NOT NULL, FOREIGN KEY(`server_id`) REFERENCES `server`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_favorite_server_id_uri` ON `favorite` (`server_id`, `uri`)")
        // v_code must be set on every row, while value, reason and r_code may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `flag` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `flag` TEXT NOT NULL, `time` INTEGER NOT NULL, `value` TEXT, `reason` TEXT, `v_code` INTEGER NOT NULL, `r_code` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The hash row is written last, after every table exists.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$identityHash')")
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        for (table in listOf("server", "playlist", "search_history", "widget", "preset", "favorite", "flag")) {
            // IF EXISTS lets this run on a schema that lacks some of the tables.
            connection.execSQL("DROP TABLE IF EXISTS `$table`")
        }
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    // Foreign keys are on, so deleting a server removes or clears the rows that point at it.
    override fun onOpen(connection: SQLiteConnection) {
        // foreign_keys is a per-connection SQLite setting, so the cascades and SET NULL work only
        // after this runs on the connection.
        connection.execSQL("PRAGMA foreign_keys = ON")
        database.initTracker(connection)
    }

    override fun onPreMigrate(connection: SQLiteConnection) {
        // Room's FTS content-sync triggers are removed before migrations run, so migration steps
        // can change tables without firing them.
        dropFtsSyncTriggers(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        return ValidationResult(true, null)
    }
}
