/*
 * Keeps the radio station list's shared resources and tells observers about station changes. Each
 * notify method walks the observer list under its lock and calls one RadioStationObserver
 * callback; the station tasks call these from their completion callbacks and then report back
 * through onTaskFinished. deleteStations, update and startTask put tasks into pendingTasks before
 * handing them to the task executor, and onTaskFinished removes them again. The database helper,
 * disk image cache, bitmap cache, thumbnail loader and placeholder are created on first use under
 * the manager's lock. Adding the first observer starts a preference subscription, and removing the
 * last one calls releaseResources.
 */
package app.radio;

import actions.ActionContext;
import app.callbacks.DispatchCallback;
import app.common.UserAgent;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.core.util.BaseDao;
import coroutines.CoroutineLauncher;
import app.favorites.ActionDispatcher;
import app.favorites.CountListener;
import app.favorites.FavoriteCallbacks;
import app.favorites.FavoritesDbHelper;
import app.favorites.FavoritesRepository;
import app.imageloader.BitmapLruCache;
import app.imageloader.DiskImageCache;
import app.imageloader.ImageInfo;
import app.imageloader.ImageLoader;
import app.imageloader.ImageRequest;
import kotlinx.coroutines.CoroutineScope;
import androidx.appcompat.view.ContextThemeWrapper;
import app.ui4.BackgroundTask;
import app.util3.AppUtils;
import widget.WidgetHelpers;

import android.content.Context;
import android.database.Observable;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.db.AppDatabase;

public final class RadioStationManager extends Observable {

    public static final int DEFAULT_VALUE;

    /**
     * Created by getDatabaseHelper when null; onTaskFinished and releaseResources close it and set
     * it back to null, so it can be null between uses and the getter recreates it.
     */
    public FavoritesDbHelper databaseHelper;
    public DiskImageCache fileCache;
    /**
     * Holds the last count passed to setStationCount; the delete and save tasks pass the row count
     * of the radio_station table read after their work.
     */
    public int stationCount = 0;
    /**
     * Set when the first observer attaches; releaseResources unsubscribes and clears it.
     */
    public PrefSubscription subscription;
    public final RadioUrlLoader notifier;

    public ImageInfo placeholder;

    /**
     * Holds StationTask instances that were started and have not finished or been cancelled;
     * startTask, removeTask and cancelTasks lock on the list itself.
     */
    public final ArrayList pendingTasks = new ArrayList();
    public final MpdStandaloneApp app;

    /**
     * Memory cache for thumbnails, made by getBitmapCache, emptied by cancelLoading and dropped by
     * releaseResources.
     */
    public BitmapLruCache bitmapCache;
    /**
     * Created by loadThumbnail on first use from the bitmap and file caches; releaseResources
     * cancels its work and drops it.
     */
    public ImageLoader thumbnailLoader;

    static {
        DEFAULT_VALUE = 0;
    }

    public RadioStationManager(final MpdStandaloneApp client) {
        super();
        this.app = client;
        // The RadioUrlLoader gets this manager and the app, and it is the listener that update
        // hands to each SaveStationsTask.
        this.notifier = new RadioUrlLoader(this, client);
    }

    /**
     * Observers are called from the last index down to the first while the observer list is
     * locked, so an observer that removes itself during its callback shifts only entries already
     * called. The other notify methods below follow the same pattern.
     */
    public static void notifyStationAdded(final RadioStationManager manager, final StationInfo station) {
        String userAgent = UserAgent.USER_AGENT;

        final List observers = manager.mObservers;
        synchronized (observers) {
            for (int i = manager.mObservers.size() - 1; i >= 0; --i) {
                ((RadioStationObserver) manager.mObservers.get(i)).onStationAdded(station);
            }
        }
    }

    public static void notifyStationUpdated(final RadioStationManager manager, final StationInfo station) {
        String userAgent = UserAgent.USER_AGENT;

        final List observers = manager.mObservers;
        synchronized (observers) {
            for (int i = manager.mObservers.size() - 1; i >= 0; --i) {
                ((RadioStationObserver) manager.mObservers.get(i)).onStationUpdated(station);
            }
        }
    }

    /**
     * Notifies observers when a station is deleted.
     *
     * @param manager Owner station manager.
     * @param station Station entry removed from DB.
     */
    public static void notifyStationRemoved(final RadioStationManager manager, final StationInfo station) {
        String userAgent = UserAgent.USER_AGENT;

        final List observers = manager.mObservers;
        synchronized (observers) {
            for (int i = manager.mObservers.size() - 1; i >= 0; --i) {
                ((RadioStationObserver) manager.mObservers.get(i)).onStationRemoved(station);
            }
        }
    }

    /**
     * The delete and save tasks send this after their per-station callbacks and the count update.
     */
    public static void notifyStationsChanged(final RadioStationManager manager) {
        String userAgent = UserAgent.USER_AGENT;

        final List observers = manager.mObservers;
        synchronized (observers) {
            for (int i = manager.mObservers.size() - 1; i >= 0; --i) {
                ((RadioStationObserver) manager.mObservers.get(i)).onStationsChanged();
            }
        }
    }

    /**
     * Reached through StationTask.finishTask from each task's completion callback. The database
     * helper is closed only when no other task is pending and no observer is registered, so a task
     * still in the list keeps it open.
     */
    public static void onTaskFinished(final RadioStationManager manager, final StationTask task) {
        synchronized (manager) {
            manager.removeTask(task);

            // Close database when no tasks are pending and nobody observes
            if (manager.pendingTasks.isEmpty() && manager.databaseHelper != null && manager.mObservers.isEmpty()) {
                String userAgent = UserAgent.USER_AGENT;
                manager.databaseHelper.close();
                manager.databaseHelper = null;
            }
        }
    }

    /**
     * Does nothing when the count is unchanged; otherwise stores it and calls
     * onStationCountChanged on each observer only if notify is true. For example, with
     * stationCount 5, a call with 5 returns at once, and a call with 4 and notify false stores 4
     * without any callback, which is how both delete and save tasks use it before sending
     * onStationsChanged.
     */
    public static void setStationCount(final RadioStationManager manager, final int count, final boolean notify) {
        if (manager.stationCount != count) {
            manager.stationCount = count;

            if (notify) {
                String userAgent = UserAgent.USER_AGENT;
                final List observers = manager.mObservers;
                synchronized (observers) {
                    for (int i = manager.mObservers.size() - 1; i >= 0; --i) {
                        ((RadioStationObserver) manager.mObservers.get(i)).onStationCountChanged(count);
                    }
                }
                return;
            }
        }
    }

    /**
     * Only sets each task's cancelled flag and empties the list; a task already running is not
     * stopped here, and its later removeTask finds nothing to remove.
     */
    public final void cancelTasks() {
        final ArrayList tasks = this.pendingTasks;
        synchronized (tasks) {
            final Iterator iterator = this.pendingTasks.iterator();
            while (iterator.hasNext()) {
                final Object element = iterator.next();
                ((BackgroundTask) element).cancelled = true;
            }
            this.pendingTasks.clear();
        }
    }

    /**
     * Each RadioStation is reduced to its stationRow before being handed to DeleteStationsTask,
     * which keeps its own list of them.
     */
    public final void deleteStations(final ActionContext host, final List stations) {
        final ArrayList toDelete = new ArrayList(stations.size());
        final Iterator iterator = stations.iterator();
        while (iterator.hasNext()) {
            final RadioStation radioStation = (RadioStation) iterator.next();
            toDelete.add(radioStation.stationRow);
        }

        final MpdStandaloneApp appInstance = MpdStandaloneApp.instance;
        final FavoritesRepository repository = WidgetHelpers.getFavoritesRepository();
        // The full RadioStation list also goes to an asynchronous operation on the favorites
        // repository's database, started before the station task and not waited for.
        AppDatabase.runAsync(
                repository.database,
                new ActionDispatcher(0, stations),
                new CountListener(repository, 1),
                new FavoriteCallbacks(4)
        );

        // The getters recreate the file cache and database helper if releaseResources or
        // onTaskFinished dropped them, so the task receives non-null instances.
        final DeleteStationsTask task = new DeleteStationsTask(this, this.getFileCache(), this.getDatabaseHelper(), toDelete, host);
        this.startTask(task);
    }

    /** The task saves the stationRow entries: new ones are added, known ones updated. */
    public final void update(final ActionContext host, final List stations) {
        final ArrayList toSave = new ArrayList(stations.size());
        for (final Object station : stations) {
            toSave.add(((RadioStation) station).stationRow);
        }
        // The notifier is the listener whose onSaveFinished the task calls when it completes.
        this.startTask(new SaveStationsTask(this, this.getDatabaseHelper(), toSave, this.notifier));
    }

    /**
     * The task joins pendingTasks before it is executed, so removeTask in its completion path
     * finds it, and onTaskFinished does not close the database while it waits to run.
     */
    public final void startTask(final StationTask task) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.add(task);
        }
        final MpdStandaloneApp appInstance = MpdStandaloneApp.instance;
        WidgetHelpers.getTaskExecutor().execute(task);
    }

    /**
     * These getters lock on the manager, the same lock onTaskFinished and releaseResources hold,
     * so creating and closing a resource do not interleave.
     */
    public final synchronized BitmapLruCache getBitmapCache() {
        if (this.bitmapCache == null) {
            this.bitmapCache = new BitmapLruCache();
        }
        return this.bitmapCache;
    }

    public final synchronized FavoritesDbHelper getDatabaseHelper() {
        if (this.databaseHelper == null) {
            // Uses the same database file name that PurgeDatabaseTask deletes.
            this.databaseHelper = new FavoritesDbHelper(this.app, "radio_stations_db.sqlite", null, 5, 1);
        }
        return this.databaseHelper;
    }

    public final synchronized DiskImageCache getFileCache() {
        if (this.fileCache == null) {
            // The image cache is named "radio_image" and placed in the app's cache directory.
            this.fileCache = new DiskImageCache(this.app, this.app.getCacheDir(), "radio_image");
        }
        return this.fileCache;
    }

    /**
     * Returns the cached placeholder without locking when it exists; otherwise it checks again
     * under the manager's lock so only one ImageInfo is built, and it is kept until
     * releaseResources clears it.
     */
    public final ImageInfo getPlaceholder(final Context context) {
        ImageInfo info = this.placeholder;
        if (info != null) {
            return info;
        }

        synchronized (this) {
            ImageInfo existing = this.placeholder;
            if (existing == null) {
                final MpdStandaloneApp appInstance = MpdStandaloneApp.instance;
                // The themed context makes the color attribute and the drawable resolve against
                // the app's selected theme.
                final Context themedContext = WidgetHelpers.getSettings().getAppTheme().getThemedContext(context);

                // Resolve default placeholder image
                final int phColor = BaseDao.getDominantColorValue(
                        AppUtils.resolveColorAttr(themedContext, R.attr.appColorPlaceholderImage)
                );
                final Bitmap placeholderBitmap = BaseDao.createPlaceholderBitmap(
                        themedContext, R.drawable.ic_baseline_radio_24
                );

                // A BitmapDrawable is used when the bitmap was created and fits in memory; a null
                // bitmap or an OutOfMemoryError leaves a ColorDrawable in the placeholder color
                // instead.
                Drawable drawable = null;
                if (placeholderBitmap != null) {
                    try {
                        drawable = new BitmapDrawable(themedContext.getResources(), placeholderBitmap);
                    } catch (OutOfMemoryError ignored) {
                        // Fall back to a plain color drawable below
                        drawable = null;
                    }
                }

                if (drawable == null) {
                    drawable = new ColorDrawable(phColor);
                }

                existing = new ImageInfo(drawable, phColor, true);
                this.placeholder = existing;
            }
            info = existing;
        }
        return info;
    }

    /**
     * Commands ImageLoader to asynchronously load thumbnails in a view.
     *
     * @param context Context wrapper.
     * @param request Request details.
     * @param streamUri Image address.
     */
    public final void loadThumbnail(final Context context, final ImageRequest request, final Uri streamUri) {
        // The loader is made once under the manager's lock; the synchronized getters called inside
        // reuse that same lock.
        ImageLoader loader;
        synchronized (this) {
            ImageLoader loaderInstance = this.thumbnailLoader;
            if (loaderInstance == null) {
                final BitmapLruCache bitmapCache = getBitmapCache();
                final DiskImageCache fileCache = getFileCache();
                final CoroutineScope scheduler = CoroutineLauncher.getDispatcher();
                loaderInstance = new ImageLoader(bitmapCache, fileCache, scheduler);
                this.thumbnailLoader = loaderInstance;
            }
            loader = loaderInstance;
        }

        // The image is requested outside the lock, with the stream URI as a string, or null when
        // the station has no stream URI.
        ImageInfo info = getPlaceholder(context);
        loader.displayImage(request, streamUri != null ? streamUri.toString() : null, info);
    }

    /**
     * Evicts all bitmaps from the in-memory cache.
     */
    public final synchronized void cancelLoading() {
        String userAgent = UserAgent.USER_AGENT;

        // Nothing is created here; when no cache exists yet the call does nothing.
        BitmapLruCache cacheRef = this.bitmapCache;
        if (cacheRef != null) {
            cacheRef.trimToSize(-1);
        }
    }

    /**
     * Release all resources in this station manager.
     */
    public final synchronized void releaseResources() {
        String userAgent = UserAgent.USER_AGENT;

        // cancelTasks empties pendingTasks first, so the database step below closes the helper
        // unless a task was started in between.
        cancelTasks();

        DiskImageCache cacheRef = this.fileCache;
        if (cacheRef != null) {
            // Only the cache's helper is closed; its entries are not cleared here, unlike in
            // PurgeDatabaseTask.
            cacheRef.helper.close();
            this.fileCache = null;
        }

        BitmapLruCache cache2Ref = this.bitmapCache;
        if (cache2Ref != null) {
            cache2Ref.trimToSize(-1);
            this.bitmapCache = null;
        }

        synchronized (this.pendingTasks) {
            if (this.pendingTasks.isEmpty()) {
                SQLiteOpenHelper dbHelper = this.databaseHelper;
                if (dbHelper != null) {
                    dbHelper.close();
                    this.databaseHelper = null;
                }
            }
        }

        ImageLoader loader = this.thumbnailLoader;
        if (loader != null) {
            loader.cancelAll();
            this.thumbnailLoader = null;
        }

        // Clearing the placeholder makes the next getPlaceholder rebuild it from the current
        // theme.
        if (this.placeholder != null) {
            this.placeholder = null;
        }

        PrefSubscription subRef = this.subscription;
        if (subRef != null) {
            subRef.unsubscribe();
            this.subscription = null;
        }
    }

    /**
     * Android's Observable rejects a null or already registered observer with an exception. A size
     * of one after registering means this call added the first observer, which starts the
     * subscription to the radio stations preference.
     */
    public final void attachObserver(final RadioStationObserver observer) {
        final List observers = this.mObservers;
        synchronized (observers) {
            super.registerObserver(observer);

            String userAgent = UserAgent.USER_AGENT;

            // First observer registered, start preference subscription
            if (this.mObservers.size() == 1) {
                final MpdStandaloneApp appInstance = MpdStandaloneApp.instance;
                final AppSettings settings = WidgetHelpers.getSettings();
                this.subscription = settings.createPreference(
                        settings.keys.radioStationsKey,
                        new DispatchCallback(12, this)
                );
            }
        }
    }

    public final void removeTask(final StationTask task) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.remove(task);
        }
    }

    /**
     * Routes the base registration through attachObserver; an object that is not a
     * RadioStationObserver fails the cast.
     */
    @Override
    public final void registerObserver(final Object observer) {
        this.attachObserver((RadioStationObserver) observer);
    }

    /**
     * Detaches a streaming station observer.
     *
     * @param observer Observer to extract from list.
     */
    public final void detachObserver(final RadioStationObserver observer) {
        // Unregistering an observer that was never registered throws from the base class. When the
        // last one leaves, releaseResources runs while the observer lock is held and then takes
        // the manager's own lock.
        final List observers = this.mObservers;
        synchronized (observers) {
            super.unregisterObserver(observer);

            String userAgent = UserAgent.USER_AGENT;

            if (this.mObservers.isEmpty()) {
                releaseResources();
            }
        }
    }

    /**
     * Releases resources even when the list was already empty.
     */
    @Override
    public final void unregisterAll() {
        final List observers = this.mObservers;
        synchronized (observers) {
            super.unregisterAll();
            releaseResources();
        }
    }

    /**
     * Same routing as registerObserver, through detachObserver.
     */
    @Override
    public final void unregisterObserver(final Object observer) {
        this.detachObserver((RadioStationObserver) observer);
    }
}
