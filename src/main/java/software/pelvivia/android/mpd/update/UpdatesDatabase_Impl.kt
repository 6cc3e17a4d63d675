/*
 * Room's database for UpdatesDatabase, built around one table, update_checks. When Room opens the
 * file it asks createOpenDelegate for the delegate. A new file gets the table, and the identity
 * hash is stamped into room_master_table. Each open then starts the invalidation tracker, which
 * watches update_checks. Every DAO request returns the same lazily built UpdateRecordStore.
 */
package software.pelvivia.android.mpd.update

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.startup.UpdateRecordStore
import kotlin.reflect.KClass

/**
 * The one table update_checks holds a row per check: its time, whether it succeeded, the failure
 * reason and the version information as JSON text.
 */
internal class UpdatesDatabase_Impl : UpdatesDatabase() {
    /**
     * Kotlin's lazy builds the store on first use and hands that same instance to every later
     * caller.
     */
    private val updatesDaoLazy = lazy { UpdateRecordStore(this) }

    override fun getUpdatesDao(): UpdateRecordStore {
        return updatesDaoLazy.value
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // Schema version 1, with the one hash given as both the identity hash and the legacy hash.
        return object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                // With AUTOINCREMENT, SQLite never reuses a uid after rows are deleted; failReason
                // and versionInfo may be null, so a row can lack either.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `update_checks` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `checkTime` INTEGER NOT NULL, `checkSuccess` INTEGER NOT NULL, `failReason` TEXT, `versionInfo` TEXT)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on id 42 keeps a single hash row even if this runs again.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `update_checks`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // The tracker is set up on each open so that writes to update_checks reach its
                // observers.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                return ValidationResult(true, null)
            }
        }
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // The empty maps mean no shadow tables and no views; update_checks is the only table
        // tracked.
        return InvalidationTracker(this, LinkedHashMap(), LinkedHashMap(), "update_checks")
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        return LinkedHashSet()
    }

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> {
        return ArrayList()
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        return linkedMapOf(UpdateRecordStore::class to emptyList())
    }

    override fun clearAllTables() {
        // Deletes every row but keeps the table itself.
        performClear(true, "update_checks")
    }

    private companion object {
        /**
         * The same value is written into room_master_table and passed to the open delegate.
         */
        const val IDENTITY_HASH = "9c1d2e3f4a5b6c7d8e9f0a1b2c3d4e5f"
    }
}
