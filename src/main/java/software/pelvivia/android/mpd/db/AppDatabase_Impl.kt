/*
 * Room database implementation. Each of the seven DAOs is built on first use by a DaoFactory with
 * its own index and cast to its accessor's type. SchemaDelegate opens the database. The
 * invalidation tracker watches seven tables, there are no auto-migrations, and clearAllTables
 * empties the same seven tables, so a new table must be added to both lists.
 */
package software.pelvivia.android.mpd.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import app.db.server.DaoFactory
import app.db.server.DaoHolder
import app.db.server.FavoritesRepository
import app.db.server.FlagDao
import app.db.server.PlaylistDao
import app.db.server.PresetDao
import app.db.server.ServerRepository
import app.db.server.WidgetRepository
import kotlin.reflect.KClass
import support.SchemaDelegate

internal class AppDatabase_Impl : AppDatabase() {
    // Each DAO is created on first use.
    private val serverDaoLazy = lazy(DaoFactory(this, 0))
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls build only one instance.
     * DaoFactory indices 0 to 6 pick what is built, and the cast fails if an index and its
     * accessor disagree.
     */
    override fun serverDao(): ServerRepository {
        return serverDaoLazy.value as ServerRepository
    }

    private val playlistDaoLazy = lazy(DaoFactory(this, 1))
    override fun playlistDao(): PlaylistDao {
        return playlistDaoLazy.value as PlaylistDao
    }

    private val daoHolderLazy = lazy(DaoFactory(this, 2))
    override fun daoHolder(): DaoHolder {
        return daoHolderLazy.value as DaoHolder
    }

    private val widgetRepositoryLazy = lazy(DaoFactory(this, 3))
    override fun widgetRepository(): WidgetRepository {
        return widgetRepositoryLazy.value as WidgetRepository
    }

    private val presetDaoLazy = lazy(DaoFactory(this, 4))
    override fun presetDao(): PresetDao {
        return presetDaoLazy.value as PresetDao
    }

    private val favoritesRepositoryLazy = lazy(DaoFactory(this, 5))
    override fun favoritesRepository(): FavoritesRepository {
        return favoritesRepositoryLazy.value as FavoritesRepository
    }

    private val flagDaoLazy = lazy(DaoFactory(this, 6))
    override fun flagDao(): FlagDao {
        return flagDaoLazy.value as FlagDao
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        return SchemaDelegate(this)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // The empty maps mean no shadow tables and no views. Observers get no notice of changes to
        // a table that is not named here.
        return InvalidationTracker(
            this,
            LinkedHashMap(),
            LinkedHashMap(),
            "server",
            "playlist",
            "search_history",
            "widget",
            "preset",
            "favorite",
            "flag"
        )
    }

    /**
     * Empty set: no AutoMigrationSpec classes are required.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        return LinkedHashSet()
    }

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> {
        // Empty list: no auto-migrations are supplied.
        return ArrayList()
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        // Each DAO maps to an empty list, so none of them needs a type converter.
        return linkedMapOf(
            ServerRepository::class to emptyList(),
            PlaylistDao::class to emptyList(),
            DaoHolder::class to emptyList(),
            WidgetRepository::class to emptyList(),
            PresetDao::class to emptyList(),
            FavoritesRepository::class to emptyList(),
            FlagDao::class to emptyList(),
        )
    }

    override fun clearAllTables() {
        // Passing true tells Room the schema has foreign keys while these tables are cleared.
        performClear(true, "server", "playlist", "search_history", "widget", "preset", "favorite", "flag")
    }

    companion object {
        @JvmField
        val initToken = 0
    }
}
