/*
 * Room's open delegate for RBDatabase_Impl. createAllTables runs when the file is first made and
 * builds search, filter and the hash row. onOpen runs on every open: it enables foreign keys and
 * starts the database's tracker. The filter key (search_id, order) allows one filter per position
 * within a search.
 */
package support

import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import software.pelvivia.android.mpd.radio.provider.rbi.data.RBDatabase_Impl

/**
 * Creates, drops and opens the tables of the station directory's database at schema version 1:
 * the saved searches and their filters. A search's filters go with the search.
 */
class RBDatabaseOpenDelegate(private val database: RBDatabase_Impl) :
    RoomOpenDelegate(1, "8ca2cc1d41a1c775b2ef963ba51e1bb5", "8ca2cc1d41a1c775b2ef963ba51e1bb5") {

    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search` (`search_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_key` TEXT NOT NULL, `reversed` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `filter` (`search_id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT, `exact` INTEGER NOT NULL, PRIMARY KEY(`search_id`, `order`), FOREIGN KEY(`search_id`) REFERENCES `search`(`search_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // identityHash is the first hash given to the RoomOpenDelegate constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$identityHash')")
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        // filter is dropped before search because its rows point at search.
        connection.execSQL("DROP TABLE IF EXISTS `filter`")
        connection.execSQL("DROP TABLE IF EXISTS `search`")
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    // Foreign keys are on, so deleting a search removes its filters.
    override fun onOpen(connection: SQLiteConnection) {
        // SQLite keeps this setting per connection, so it has to be set again on each open.
        connection.execSQL("PRAGMA foreign_keys = ON")
        database.initTracker(connection)
    }

    override fun onPreMigrate(connection: SQLiteConnection) {
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        return ValidationResult(true, null)
    }
}
