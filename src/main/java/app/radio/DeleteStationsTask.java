package app.radio;

import actions.ActionContext;
import app.favorites.FavoritesDbHelper;
import app.imageloader.DiskImageCache;
import app.status.StatusMessageType;
import app.ui4.BackgroundTask;

import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import software.pelvivia.android.mpd.R;

/**
 * Background task to delete radio stations from the database and their
 * associated entries from the image cache.
 */
public final class DeleteStationsTask extends StationTask {
    /** Database helper for station storage. */
    public final FavoritesDbHelper databaseHelper;
    /** File cache for station images. */
    public final DiskImageCache fileCache;

    /** List of stations to delete. */
    public final ArrayList stations;

    /** Number of stations successfully deleted. */
    public int deletedCount = 0;
    /** Total number of stations remaining after deletion. */
    public int totalCount = 0;

    /** The host used to report the result. */
    public final WeakReference hostRef;

    /**
     * Constructs a task to delete stations.
     *
     * @param manager Station manager instance.
     * @param fileCache Disk image cache.
     * @param databaseHelper Database helper.
     * @param stations List of stations to delete.
     * @param host Host used to report the result.
     */
    public DeleteStationsTask(final RadioStationManager manager, final DiskImageCache fileCache, final FavoritesDbHelper databaseHelper, final ArrayList stations, final ActionContext host) {
        super(manager);
        this.databaseHelper = databaseHelper;
        this.fileCache = fileCache;
        // The caller's list is copied, so later changes to it do not alter which stations are
        // deleted or later reported as removed.
        this.stations = new ArrayList(stations);
        // The host is held weakly so a pending deletion does not keep it alive. If it has been
        // collected by the time the task ends, no message is shown.
        this.hostRef = new WeakReference(host);
    }

    /**
     * Executes the deletion of stations from the database and removes associated
     * images from the file cache.
     *
     * @param task The background task.
     * @return always true.
     */
    @Override
    public final boolean doInBackground(final BackgroundTask task) {
        final ArrayList localStations = stations;

        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            // Extract IDs and stream URIs for batch deletion
            final ArrayList ids = new ArrayList(localStations.size());
            final ArrayList streamUris = new ArrayList(localStations.size());
            // Every station adds its id, but only stations with a stream URI add a cache key, so
            // streamUris can be shorter than ids.
            for (final StationInfo station : (ArrayList<StationInfo>) localStations) {
                ids.add(Long.valueOf(station.dbId));
                final Uri streamUri = station.streamUri;
                if (streamUri != null) {
                    streamUris.add(streamUri.toString());
                }
            }

            // Perform database deletion and cache removal in a single transaction
            db.beginTransaction();
            // If the row deletion or the cache removal throws, setTransactionSuccessful is skipped
            // and the endTransaction in finally rolls the rows back. The exception then propagates
            // out of doInBackground.
            final int deleted = StationDatabase.deleteStations(db, ids);
            final DiskImageCache fileCache = this.fileCache;
            if (fileCache != null) {
                fileCache.removeKeys(streamUris);
            }
            db.setTransactionSuccessful();
            deletedCount = deleted;
        } finally {
            db.endTransaction();
        }
        // Retrieve final count of stations in DB
        totalCount = (int) DatabaseUtils.queryNumEntries(db, "radio_station");
        return true;
    }

    /**
     * Observers hear nothing unless at least one row was deleted. When they do, every station in
     * the list is reported as removed, even if deletedCount is smaller than the list.
     */
    public final void notifyStationsDeleted() {
        final RadioStationManager manager = (RadioStationManager) this.ownerRef.get();
        if (manager != null && this.deletedCount > 0) {
            for (final StationInfo station : (ArrayList<StationInfo>) this.stations) {
                RadioStationManager.notifyStationRemoved(manager, station);
            }
            // Passing false stores the count without calling onStationCountChanged. Observers
            // learn of the change through the onStationsChanged that follows.
            RadioStationManager.setStationCount(manager, this.totalCount, false);
            RadioStationManager.notifyStationsChanged(manager);
        }
    }

    @Override
    public final void onCancelled(final BackgroundTask task) {
        // Observers are notified while the task is still in pendingTasks. finishTask may close the
        // database helper once no tasks or observers remain.
        notifyStationsDeleted();
        final Reference hostRef = this.hostRef;
        final ActionContext host;
        if (hostRef == null) {
            host = null;
        } else {
            host = (ActionContext) hostRef.get();
        }
        if (host != null) {
            final Resources resources = host.getContext().getResources();
            final int deletedCount = this.deletedCount;
            // The plural form is chosen from deletedCount, and the same number is formatted into
            // the text. For example, 1 picks the singular form and 3 picks the plural form.
            final String message = resources.getQuantityString(R.plurals.radio_station_deleted, deletedCount, Integer.valueOf(deletedCount));
            host.showMessage(StatusMessageType.Info, message);
        }
        finishTask();
    }

    @Override
    public final void onFinished(final BackgroundTask task) {
        notifyStationsDeleted();
        final Reference hostRef = this.hostRef;
        final ActionContext host;
        if (hostRef == null) {
            host = null;
        } else {
            host = (ActionContext) hostRef.get();
        }
        if (host != null) {
            final Resources resources = host.getContext().getResources();
            final int deletedCount = this.deletedCount;
            final String message = resources.getQuantityString(R.plurals.radio_station_deleted, deletedCount, Integer.valueOf(deletedCount));
            host.showMessage(StatusMessageType.Error, message);
        }
        finishTask();
    }
}
