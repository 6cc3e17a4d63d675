package software.pelvivia.android.mpd.db

import androidx.lifecycle.n0_2
import app.db.server.DaoHolder
import app.db.server.FavoritesRepository
import app.db.server.FlagDao
import app.db.server.PlaylistDao
import app.db.server.PresetDao
import app.db.server.ServerDao
import app.db.server.WidgetRepository
import app.dispatch.DatabaseHolder
import async.AppCoroutines
import async.CoroutineLauncher
import async.LaunchScope
import contexts.ContextJoin
import functions.Callback
import scheduler.LoaderScheduler

/**
 * AppDatabase_Impl supplies the DAO and repository accessors.
 */
abstract class AppDatabase : DatabaseHolder() {

    abstract fun serverDao(): ServerDao

    abstract fun widgetRepository(): WidgetRepository

    abstract fun presetDao(): PresetDao

    abstract fun favoritesRepository(): FavoritesRepository

    abstract fun playlistDao(): PlaylistDao

    abstract fun flagDao(): FlagDao

    abstract fun daoHolder(): DaoHolder

    // Launches the work with its callbacks in the given scope, by default the shared database scope.
    fun runWithScope(
        action: Callback,
        onSuccess: Callback,
        onError: Callback,
        coroutineScope: LaunchScope = scope,
    ) {
        CoroutineLauncher.launch(coroutineScope, null, null, n0_2(onSuccess, onError, this, action, null, 9), 3)
    }

    companion object {
        /**
         * Lives in the companion, so all instances share one job and the loader scheduler's
         * immediate context.
         */
        @JvmField
        val scope = CoroutineLauncher.scope(ContextJoin.combine(CoroutineLauncher.newJob(), LoaderScheduler.instance.immediate))

        /**
         * Limited to 1, so work on this dispatcher does not run in parallel with itself.
         */
        @JvmField
        val dispatcher = AppCoroutines.background.limited(1)
    }
}
