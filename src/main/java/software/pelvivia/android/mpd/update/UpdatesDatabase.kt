package software.pelvivia.android.mpd.update

import androidx.room.RoomDatabase
import app.startup.UpdateRecordStore

/**
 * updates_db.sqlite: the record of update checks (table update_checks). UpdatesDatabase_Impl
 * supplies the DAO.
 */
abstract class UpdatesDatabase : RoomDatabase() {

    abstract fun getUpdatesDao(): UpdateRecordStore
}
