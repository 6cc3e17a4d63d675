package software.pelvivia.android.mpd.db

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import app.db.server.DaoHolder
import app.db.server.FavoritesRepository
import app.db.server.FlagDao
import app.db.server.PlaylistDao
import app.db.server.PresetDao
import app.db.server.ServerRepository
import app.db.server.WidgetRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AppDatabase_Impl supplies the DAO and repository accessors.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun serverDao(): ServerRepository

    abstract fun widgetRepository(): WidgetRepository

    abstract fun presetDao(): PresetDao

    abstract fun favoritesRepository(): FavoritesRepository

    abstract fun playlistDao(): PlaylistDao

    abstract fun flagDao(): FlagDao

    abstract fun daoHolder(): DaoHolder

    // The DAOs under the other names callers use for them.
    fun favoriteDao(): FavoritesRepository = favoritesRepository()

    fun getWidgetRepository(): WidgetRepository = widgetRepository()

    fun getServerRepository(): ServerRepository = serverDao()

    fun getClient(): ServerRepository = serverDao()

    fun getDaoHolder(): DaoHolder = daoHolder()

    fun getPlaylistDatabase(): PlaylistDao = playlistDao()

    // Called by the schema delegate when a connection opens.
    internal fun initTracker(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
    }

    // Launches the work with its callbacks in the given scope, by default the shared database scope.
    // The action runs on the database dispatcher; a Throwable from it goes to onError.
    fun runWithScope(
        action: (AppDatabase) -> Any?,
        onSuccess: (Any?) -> Unit,
        onError: (Throwable) -> Unit,
        coroutineScope: CoroutineScope = scope,
    ) {
        coroutineScope.launch {
            withContext(dispatcher) { runCatching { action(this@AppDatabase) } }.fold(onSuccess, onError)
        }
    }

    companion object {
        /** runWithScope on the shared database scope. */
        @JvmStatic
        fun runAsync(
            database: AppDatabase,
            action: (AppDatabase) -> Any?,
            onSuccess: (Any?) -> Unit,
            onError: (Throwable) -> Unit,
        ) {
            database.runWithScope(action, onSuccess, onError, scope)
        }

        /** runAsync under the name some callers use. */
        @JvmStatic
        fun execute(
            database: AppDatabase,
            action: (AppDatabase) -> Any?,
            onSuccess: (Any?) -> Unit,
            onError: (Throwable) -> Unit,
        ) = runAsync(database, action, onSuccess, onError)

        /**
         * Lives in the companion, so all instances share one job and the loader scheduler's
         * immediate context.
         */
        @JvmField
        val scope = CoroutineScope(Job() + Dispatchers.Main.immediate)

        /**
         * Limited to 1, so work on this dispatcher does not run in parallel with itself.
         */
        @JvmField
        val dispatcher = Dispatchers.IO.limitedParallelism(1)
    }
}
