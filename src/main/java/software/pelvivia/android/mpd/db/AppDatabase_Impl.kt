package software.pelvivia.android.mpd.db

import androidx.emoji2.text.g_2
import app.db.server.DaoHolder
import app.db.server.DaoProvider
import app.db.server.FavoritesRepository
import app.db.server.FlagDao
import app.db.server.PlaylistDao
import app.db.server.PresetDao
import app.db.server.ServerDao
import app.db.server.WidgetRepository
import app.dispatch.TableTracker
import kotlin.reflect.KClass
import support.SchemaDelegate

/**
 * Each accessor returns the single instance held by its lazy.
 */
internal class AppDatabase_Impl : AppDatabase() {
    // Each DAO is created on first use.
    private val serverDaoLazy = lazy(DaoProvider(this, 0))
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls build only one instance.
     * DaoProvider indices 0 to 6 pick what is built, and the cast fails if an index and its
     * accessor disagree.
     */
    override fun serverDao(): ServerDao {
        return serverDaoLazy.value as ServerDao
    }

    private val playlistDaoLazy = lazy(DaoProvider(this, 1))
    override fun playlistDao(): PlaylistDao {
        return playlistDaoLazy.value as PlaylistDao
    }

    private val daoHolderLazy = lazy(DaoProvider(this, 2))
    override fun daoHolder(): DaoHolder {
        return daoHolderLazy.value as DaoHolder
    }

    private val widgetRepositoryLazy = lazy(DaoProvider(this, 3))
    override fun widgetRepository(): WidgetRepository {
        return widgetRepositoryLazy.value as WidgetRepository
    }

    private val presetDaoLazy = lazy(DaoProvider(this, 4))
    override fun presetDao(): PresetDao {
        return presetDaoLazy.value as PresetDao
    }

    private val favoritesRepositoryLazy = lazy(DaoProvider(this, 5))
    override fun favoritesRepository(): FavoritesRepository {
        return favoritesRepositoryLazy.value as FavoritesRepository
    }

    private val flagDaoLazy = lazy(DaoProvider(this, 6))
    override fun flagDao(): FlagDao {
        return flagDaoLazy.value as FlagDao
    }

    override fun createSchemaDelegate(): g_2 {
        return SchemaDelegate(this)
    }

    /**
     * The tracker gets seven table names and two maps passed in empty.
     */
    override fun createTableTracker(): TableTracker {
        return TableTracker(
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
     * No auto-migration spec classes are required.
     */
    override fun requiredSpecClasses(): Set<KClass<*>> {
        return LinkedHashSet()
    }

    /**
     * No migrations are supplied; the list is always empty.
     */
    override fun createMigrations(
        autoMigrationSpecs: LinkedHashMap<KClass<*>, Any>,
    ): List<Any> {
        return ArrayList()
    }

    /**
     * Each of the seven DAOs is registered with no type converter classes. linkedMapOf keeps them
     * in this order.
     */
    override fun typeConverterClasses(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
        return linkedMapOf(
            ServerDao::class to emptyList(),
            PlaylistDao::class to emptyList(),
            DaoHolder::class to emptyList(),
            WidgetRepository::class to emptyList(),
            PresetDao::class to emptyList(),
            FavoritesRepository::class to emptyList(),
            FlagDao::class to emptyList(),
        )
    }
}
