/*
 * Sets up process-wide state for the app when Android starts it: onCreate installs a crash
 * handler, then initialize builds the database, runs migrations, starts the socket selector thread
 * and begins loading the server list, all under one lock. Callers that read serverData before that
 * finishes wait on a condition that initialize signals at the end. Shared helpers are made lazily
 * on first use with double-checked locking on the app object, and some are held only weakly so
 * they can be collected and rebuilt. MpdServer objects are cached by server id in weak references,
 * and low-memory callbacks clear caches inside those servers. The companion object exposes the
 * instance and several alias accessors over the same settings and server list.
 */
package software.pelvivia.android.mpd.client

import app.albumart.AlbumArtCache
import app.callbacks.TaskRunnable
import app.config.AppSettings
import app.config.ConfigUtils
import app.config.IntPreference
import app.favorites.BackgroundJob
import app.favorites.FavoritesRepository
import app.db.server.ServerRepository
import app.net.stream.SelectorLoop
import app.notify.NotificationOptions
import app.radio.RadioStationManager
import app.startup.UpdateChecker
import app.tasks2.WorkSpecTask
import app.ui2.CrashReportHandler
import app.ui2.UpdateStatus
import app.ui4.CacheCleanupTask
import app.ui4.CountryNames
import app.migration.MigrationRunner
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import home.HomeHelper
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.db.AppDatabase
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import software.pelvivia.android.mpd.server.ServerState
import software.pelvivia.android.mpd.settings.SettingsActivity
import androidx.collection.LongSparseArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class MpdStandaloneApp : Application() {
    /**
     * Holds the handler that was installed before onCreate replaced it with CrashReportHandler.
     */
    @JvmField
    var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Made lazily by getExecutor as a pool of 4 threads, and set back to null by onTerminate, so a
     * later getExecutor call builds a fresh pool.
     */
    private var executor: ExecutorService? = null
    /**
     * Set in initialize from ActivityManager.getMemoryClass, which is in megabytes, or to 0 when
     * the service is unavailable.
     */
    @JvmField
    var memoryClass = 0
    var notificationOptions: NotificationOptions? = null
    lateinit var updateManager: UpdateChecker
        private set
    /**
     * Set in a finally block, so it becomes true whether initialize returns or throws. From then
     * on, serverData no longer waits.
     */
    private var initialized = false
    private val lock: ReentrantLock = ReentrantLock()
    private val initCondition: Condition = lock.newCondition()

    /**
     * Assigned only after the load has been launched and the state set to Loading. onTerminate
     * clears it.
     */
    private var serverRepository: ServerList? = null
    var database: AppDatabase? = null
        private set
    /**
     * Volatile so the unlocked first read in the lazy getters sees a fully published object.
     */
    @Volatile
    private var cachedPlaybackLoader: IntPreference? = null
    @Volatile
    private var cachedSettingsStore: FavoritesRepository? = null

    /**
     * Weak, so these objects can be collected once nothing else holds them. The getters then build
     * new ones.
     */
    private var notifierRef = WeakReference<RadioStationManager?>(null)
    private var scannerRef = WeakReference<CountryNames?>(null)

    /**
     * Its thread is started in initialize and stopped in onTerminate. Every MpdServer built here
     * is given this loop.
     */
    @JvmField
    val selectorThread = SelectorLoop()
    /**
     * Maps a server id to a weak reference, so an unused MpdServer can be collected. All access
     * synchronizes on this map.
     */
    private val serverCache = LongSparseArray<WeakReference<MpdServer>>()

    /**
     * Runs at construction, before attachBaseContext and onCreate. The companion accessors can
     * therefore reach the object before initialize has run.
     */
    init {
        instance = this
    }

    /**
     * Still runs the task if called before the pool exists, because getExecutor creates it; it
     * only logs a stack trace to show the early caller. Anything thrown by execute is logged and
     * not passed on.
     */
    fun executeAsync(runnable: Runnable) {
        synchronized(this) {
            if (this.executor == null) {
                Log.e("MpdStandaloneApp", "executeAsync: called before onCreate", Throwable())
            }
            try {
                getExecutor().execute(runnable)
            } catch (t: Throwable) {
                Log.e("MpdStandaloneApp", "executeAsync: failed to execute", t)
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // Secondary dex files are loaded by the VM itself from API 21 on (minSdk is 23), so
        // there is no MultiDex installation here.
    }

    /**
     * Returns null both when the id was never cached and when its server has been collected.
     * Unlike getServer, it never creates one.
     */
    fun getCachedServer(serverId: Long): MpdServer? {
        synchronized(serverCache) {
            val ref: WeakReference<MpdServer>? = serverCache.get(serverId)
            if (ref != null) {
                return ref.get()
            } else {
                return null
            }
        }
    }

    /**
     * Double-checked creation that locks on the app object, the same monitor used by getExecutor,
     * executeAsync and the other lazy getters.
     */
    val playbackLoader: IntPreference
        get() {
            var value = cachedPlaybackLoader
            if (value == null) {
                synchronized(this) {
                    value = cachedPlaybackLoader
                    if (value == null) {
                        value = IntPreference(this)
                        cachedPlaybackLoader = value
                    }
                }
            }
            return value!!
        }

    val appContext: Context
        get() = getApplicationContext()

    // Other names under which callers reach the same things.
    fun getContext(): Context = applicationContext

    fun execute(runnable: Runnable) = executeAsync(runnable)

    fun findServer(serverId: Long): MpdServer? = findServerById(serverId)

    fun getUpdateChecker(): UpdateChecker = updateManager

    fun getMemoryClass(): Int = memoryClass

    /**
     * Reads database with !!, so it throws if called before initialize has assigned it.
     */
    fun getServerRepository(): ServerRepository = database!!.serverDao()

    /** The loop that runs the MPD and HTTP streaming sockets. */
    val selectorLoop: SelectorLoop
        get() = selectorThread

    /**
     * Same double-checked pattern as the lazy getters. Both the first caller and onCreate's
     * cleanup task can end up creating the pool.
     */
    fun getExecutor(): ExecutorService {
        var result = executor
        if (result == null) {
            synchronized(this) {
                result = executor
                if (result == null) {
                    result = Executors.newFixedThreadPool(4)
                    executor = result
                }
            }
        }
        return result!!
    }

    val settingsStore: FavoritesRepository
        get() {
            var store = cachedSettingsStore
            if (store == null) {
                synchronized(this) {
                    store = cachedSettingsStore
                    if (store == null) {
                        store = FavoritesRepository()
                        cachedSettingsStore = store
                    }
                }
            }
            return store!!
        }

    /**
     * The instance can be collected between calls and replaced with a new one, so callers keep
     * whatever they were given if they need the same object.
     */
    val mediaScanner: CountryNames
        get() {
            var scanner = scannerRef.get()
            if (scanner == null) {
                synchronized(this) {
                    scanner = scannerRef.get()
                    if (scanner == null) {
                        scanner = CountryNames(this)
                        scannerRef = WeakReference<CountryNames?>(scanner)
                    }
                }
            }
            return scanner!!
        }

    /**
     * Like mediaScanner, kept only weakly. handleLowMemory reads the weak reference directly so
     * that it never builds one.
     */
    val notifier: RadioStationManager
        get() {
            var notifier = notifierRef.get()
            if (notifier == null) {
                synchronized(this) {
                    notifier = notifierRef.get()
                    if (notifier == null) {
                        notifier = RadioStationManager(this)
                        notifierRef = WeakReference<RadioStationManager?>(notifier)
                    }
                }
            }
            return notifier!!
        }

    /**
     * Goes through serverData, so it blocks until the server list exists.
     */
    fun findServerById(serverId: Long): MpdServer? {
        return serverData.getConnection(serverId)
    }

    /**
     * Reuses the cached server while it is still strongly reachable. Otherwise it builds a new one
     * and caches it under info.id, so two calls with the same id get one object.
     */
    fun getServer(info: ServerInfo): MpdServer {
        synchronized(serverCache) {
            val ref: WeakReference<MpdServer>? = serverCache.get(info.id)
            var server: MpdServer? = ref?.get()
            if (server == null) {
                Log.w("MpdStandaloneApp",
                    "getServer: server id = " + info.id + ", not in cache. Creating a new mpd server.")
                server = MpdServer(applicationContext, selectorThread, info)
                serverCache.put(info.id, WeakReference<MpdServer>(server))
            }
            return server
        }
    }

    // Blocks until onCreate has created the server list
    val serverData: ServerList
        get() {
            // Fast path: once the list is set, no lock is taken.
            var result = serverRepository
            if (result == null) {
                lock.lock()
                try {
                    // Waits only when the list is missing and initialize has not finished.
                    // initialize holds the same lock for its whole run, so this blocks until it
                    // signals or unlocks.
                    if (serverRepository == null && !initialized) {
                        initCondition.await()
                    }
                } catch (ex: InterruptedException) {
                    Log.e("MpdStandaloneApp", "Waiting for app onCreate was interrupted")
                } finally {
                    lock.unlock()
                }
                result = serverRepository
            }
            // Throws if the list is still null after the wait, for example when the wait was
            // interrupted.
            return result!!
        }

    /**
     * An available update takes priority over a running check. For example, available true with
     * checkJob set gives the update-available caption. The check-in-progress caption appears only
     * when no update is known and checkJob is non-null.
     */
    val updateState: UpdateStatus
        get() {
            val updateAvailable = updateManager.isUpdateAvailable
            val updateCheckInProgress = updateManager.checkJob != null
            val caption: String
            if (updateAvailable) {
                caption = getString(R.string.title_update_available)
            } else if (!updateAvailable) {
                if (updateCheckInProgress) {
                    caption = getString(R.string.title_update_check_in_progress)
                } else {
                    caption = getString(R.string.version_up_to_date)
                }
            } else {
                throw NoWhenBranchMatchedException()
            }
            val action = WorkSpecTask(17)
            return UpdateStatus(updateAvailable, updateCheckInProgress, caption, action)
        }

    /**
     * True for memory classes 0 through 63. For example, the 0 stored when ActivityManager is
     * missing counts as valid, while 64 or more does not.
     */
    val isMemoryClassValid: Boolean
        get() = this.memoryClass >= 0 && this.memoryClass < 64

    /**
     * Holds the lock for the whole startup, so serverData waiters stay blocked until signalAll or
     * the final unlock.
     */
    private fun initialize() {
        lock.lock()
        try {
            Log.w("MpdStandaloneApp", "onCreate")
            Log.e("MpdStandaloneApp", "onCreate")
            // The database must exist before migrations run against it.
            val appDatabase = HomeHelper.buildDatabase(this)
            database = appDatabase
            MigrationRunner.instance.run(this, appDatabase)
            val aman = getSystemService(ActivityManager::class.java)
            if (aman != null) {
                this.memoryClass = aman.memoryClass
            } else {
                this.memoryClass = 0
            }
            run {
                // Assigned before the thread starts, so the loop sees the app from its first run.
                selectorThread.app = this
                val thread = Thread(TaskRunnable(16, selectorThread), "Selector Thread")
                selectorThread.thread = thread
                thread.start()
            }
            run {
                // Passes the current time to the cleanup task. This is the first use of
                // getExecutor, which creates the pool.
                getExecutor().execute(CacheCleanupTask(System.currentTimeMillis()))
                val serverList = ServerList(this)
                // Loading is set before the list is published, so anyone reading serverData sees
                // Loading until the coroutine sets Loaded.
                serverList.setState(ServerState.Loading)
                loadServerList(serverList)
                serverRepository = serverList
            }
            super.onCreate()
            // Must be called while the lock is held. It wakes every thread waiting in serverData.
            initCondition.signalAll()
        } finally {
            initialized = true
            lock.unlock()
        }
    }

    /**
     * Starts the server list load on the list's scope (also run again by the legacy migration, q_2
     * kind 9, once it has moved servers in).
     */
    fun loadServerList(serverList: ServerList) {
        // Runs on the list's own scope, so it is not tied to any activity.
        @Suppress("UNCHECKED_CAST")
        serverList.scope.launch {
            // The rows are read off the main thread (BackgroundJob kind 7); the list is
            // filled and Loaded is set back on the main thread. A second load replaces the rows.
            val loaded = withContext(Dispatchers.IO, BackgroundJob(
                serverList, null, 7) as suspend CoroutineScope.() -> Any?) as List<ServerInfo>
            // Locking on the list keeps readers that take the same lock from seeing it half
            // refilled.
            synchronized(serverList.servers) {
                serverList.servers.clear()
                serverList.servers.addAll(loaded)
            }
            // Set only after the rows are in place, so observers of Loaded find a full list.
            serverList.setState(ServerState.Loaded)
        }
    }

    /**
     * The old handler is saved before it is replaced. updateManager is lateinit and assigned after
     * initialize, so updateState or getUpdateChecker throws if used before this line.
     */
    override fun onCreate() {
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(this))
        initialize()
        updateManager = UpdateChecker(this)
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. The executor is nulled even if
     * shutdown throws.
     */
    override fun onTerminate() {
        synchronized(this) {
            try {
                val executorService = executor
                executorService?.shutdownNow()
            } catch (t: Throwable) {
                Log.e("MpdStandaloneApp", "executors shutdown failed", t)
            } finally {
                executor = null
            }
        }

        run {
            val stop: SelectorLoop = selectorThread
            // The stopped flag makes a second call a no-op. The selector is woken only when its
            // thread is alive.
            if (!stop.stopped) {
                stop.stopped = true
                if (stop.thread!!.isAlive()) {
                    stop.wakeSelector(null)
                } else {
                    Log.e("v", "quit called but thread is not running")
                }
            }
            serverRepository = null
            val settings: AppSettings? = cachedPlaybackLoader
            // Unregisters listeners only if the settings object was ever created, since
            // cachedPlaybackLoader stays null until first use.
            settings?.unregisterListeners()
            super.onTerminate()
        }
    }

    /**
     * Acts only below API 34 and only for levels at or above TRIM_MEMORY_RUNNING_LOW (10). For
     * example, TRIM_MEMORY_UI_HIDDEN (20) triggers cleanup, but TRIM_MEMORY_RUNNING_MODERATE (5)
     * does not.
     */
    override fun onTrimMemory(level: Int) {
        if (Build.VERSION.SDK_INT < 34) {
            if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                handleLowMemory()
            }
        }
        super.onTrimMemory(level)
    }

    private fun handleLowMemory() {
        Log.w("MpdStandaloneApp", "handleLowMemory")
        // Trimming an LruCache to -1 evicts every entry.
        AlbumArtCache.instance.bitmapCache?.trimToSize(-1)
        val notifier = notifierRef.get()
        if (notifier != null) {
            notifier.cancelLoading()
        }

        // Live servers are copied out under the map lock, then cleared outside it, so cache
        // clearing never holds serverCache.
        val serverList: MutableList<MpdServer?>
        synchronized(serverCache) {
            val count = serverCache.size()
            serverList = ArrayList<MpdServer?>(count)
            for (i in 0..<count) {
                val ref: WeakReference<MpdServer>? = serverCache.valueAt(i)
                // The !! is on the reference, which is always non-null because only weak
                // references are stored. A collected server shows up as a null get() and is
                // skipped.
                val server: MpdServer? = ref!!.get()
                if (server != null) {
                    serverList.add(server)
                }
            }
        }

        for (server in serverList) {
            server!!.objectCache?.clear()
            val albumArtCache = server.albumArtCache
            if (albumArtCache != null) {
                albumArtCache.loader.memoryCache.trimToSize(-1)
            }
        }
        SettingsActivity.fragmentCache.clear()
    }

    /**
     * Reads serverData before taking the serverCache lock, so any wait for startup happens without
     * blocking other cache users.
     */
    fun requireServer(serverId: Long): MpdServer {
        val data: ServerList = serverData
        synchronized(serverCache) {
            val ref: WeakReference<MpdServer>? = serverCache.get(serverId)
            var server: MpdServer? = ref?.get()
            if (server == null) {
                Log.w("MpdStandaloneApp",
                    "requireServer: server id = " + serverId + ", not in cache. Creating a new mpd server.")
                var info = data.findById(serverId)
                // If the list has no entry for the id, a bare ServerInfo carrying only that id is
                // used.
                if (info == null) {
                    info = ServerInfo()
                    info.id = serverId
                }
                val appContext = applicationContext
                server = MpdServer(appContext, selectorThread, info)
                serverCache.put(info.id, WeakReference<MpdServer>(server))
            }
            return server
        }
    }

    /**
     * Enables or disables a manifest component whose class name is built from the package name and
     * a suffix.
     */
    fun setAutomationEnabled(enabled: Boolean) {
        setComponentEnabled(
            ComponentName(packageName,
                ConfigUtils.concat2(
                    packageName,
                    ".automation.AutomationActivity")), enabled)
    }

    fun setBrowseEnabled(enabled: Boolean) {
        setComponentEnabled(
            ComponentName(packageName,
                ConfigUtils.concat2(
                    packageName,
                    ".client.MpdBrowseActivityAlias")), enabled)
    }

    /**
     * DONT_KILL_APP keeps the process running across the change. Any failure, including a null
     * component, is logged and not passed on.
     */
    fun setComponentEnabled(component: ComponentName?, enabled: Boolean) {
        try {
            val pm: PackageManager? = packageManager
            val newState: Int
            if (enabled) {
                newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            } else {
                newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            }
            pm!!.setComponentEnabledSetting(component!!, newState,
                PackageManager.DONT_KILL_APP)
        } catch (ex: Exception) {
            Log.e("MpdStandaloneApp", "setEnabledComponent: failed", ex)
        }
    }

    companion object {
        @JvmStatic
        lateinit var instance: MpdStandaloneApp

        @JvmStatic
        fun getApp(): MpdStandaloneApp = instance

        /** The shared media-session active flag and its listeners, made on first use. */
        @JvmStatic
        val lazyStore: NotificationOptions
            get() = synchronized(instance) {
                instance.notificationOptions ?: NotificationOptions().also { instance.notificationOptions = it }
            }

        /** The app's settings; callers name them in several ways. */
        @JvmStatic
        fun getSettings(): IntPreference = instance.playbackLoader

        /**
         * JvmName keeps the Java getter from clashing with getSettings().
         */
        val settings: IntPreference
            @JvmName("settingsProperty") get() = instance.playbackLoader

        @JvmStatic
        val client: IntPreference
            get() = instance.playbackLoader

        @JvmStatic
        val clientSettings: IntPreference
            get() = instance.playbackLoader

        @JvmStatic
        val appState: IntPreference
            get() = instance.playbackLoader

        @JvmStatic
        val liveClient: IntPreference
            get() = instance.playbackLoader

        @JvmStatic
        fun settings(): IntPreference = instance.playbackLoader

        @JvmStatic
        fun preferences(): IntPreference = instance.playbackLoader

        @JvmStatic
        fun appSettings(): IntPreference = instance.playbackLoader

        /** The server list; callers name it in several ways. */
        @JvmStatic
        fun getServerConnection(): ServerList = instance.serverData

        /**
         * Renamed for Java to avoid clashing with getServerConnection(). Like all the server-list
         * aliases, it blocks until startup has built the list.
         */
        val serverConnection: ServerList
            @JvmName("serverConnectionProperty") get() = instance.serverData

        @JvmStatic
        val serverList: ServerList
            get() = instance.serverData

        @JvmStatic
        val favoritesRepository: FavoritesRepository
            get() = instance.settingsStore

        // Not static for Java: Context.getString(int, Object...) has this signature.
        fun getString(resId: Int, vararg formatArgs: Any?): String = instance.getString(resId, *formatArgs)

        /**
         * Same as getString, under another name.
         */
        fun stringFormatted(resId: Int, vararg formatArgs: Any?): String = instance.getString(resId, *formatArgs)
    }
}
