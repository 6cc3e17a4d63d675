package app.radio;

import app.common.UserAgent;
import app.imageloader.BitmapLruCache;
import app.imageloader.DiskImageCache;
import app.ui4.BackgroundTask;

import android.content.Context;
import android.util.Log;

/**
 * Background task to completely purge the station database and its cached images.
 */
public final class PurgeDatabaseTask extends StationTask {
    /**
     * Initializes the task with a reference to the manager owner.
     *
     * @param owner Owner radio station manager.
     */
    public PurgeDatabaseTask(final Object owner) {
        // The owner must be a RadioStationManager, because every callback casts ownerRef.get() to
        // that type.
        super(owner);
    }

    /**
     * Closes and deletes the database, and clears the file cache.
     *
     * @param task The background task.
     * @return true if the manager was still available, false otherwise.
     */
    @Override
    public final boolean doInBackground(final BackgroundTask task) {
        // If the manager has already been collected, nothing is deleted and false is returned.
        final RadioStationManager manager = (RadioStationManager) this.ownerRef.get();
        if (manager != null) {
            // Holding the manager lock keeps its synchronized getters, releaseResources and
            // onTaskFinished from running while helpers are closed and files deleted.
            synchronized (manager) {
                // Close the current open database helper instance before deleting its file
                if (manager.databaseHelper != null) {
                    String userAgent = UserAgent.USER_AGENT;
                    manager.databaseHelper.close();
                }

                // Physically delete the database file
                manager.app.deleteDatabase("radio_stations_db.sqlite");

                // Clear all cached bitmaps in memory
                BitmapLruCache bitmapLruCache = manager.bitmapCache;
                if (bitmapLruCache != null) {
                    bitmapLruCache.trimToSize(-1);
                }

                // Clear and delete the disk file cache database
                DiskImageCache diskImageCache = manager.fileCache;
                if (diskImageCache != null) {
                    Context context = manager.app;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                    // A failure while clearing or deleting the image cache is logged and
                    // swallowed. The task still returns true, because the station database has
                    // already been deleted.
                    try {
                        diskImageCache.clear();
                        diskImageCache.helper.close();
                        context.deleteDatabase(diskImageCache.dbPath);
                    } catch (Exception e) {
                        Log.e(DiskImageCache.TAG, "purge failed", e);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onCancelled(final BackgroundTask task) {
        String userAgent = UserAgent.USER_AGENT;

        final RadioStationManager manager = (RadioStationManager) this.ownerRef.get();
        if (manager != null) {
            // Observers are notified before finishTask removes this task from pendingTasks.
            RadioStationManager.notifyStationsChanged(manager);
        }
        finishTask();
    }

    @Override
    public final void onFinished(final BackgroundTask task) {
        String userAgent = UserAgent.USER_AGENT;
        finishTask();
    }
}
