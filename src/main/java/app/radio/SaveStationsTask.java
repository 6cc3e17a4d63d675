package app.radio;

import app.favorites.FavoritesDbHelper;
import app.ui4.BackgroundTask;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import software.pelvivia.android.mpd.R;

/**
 * Task that performs background insertion and updating of a collection of
 * radio stations in the SQLite database.
 */
public final class SaveStationsTask extends StationTask {
    /** Database helper instance. */
    public final FavoritesDbHelper databaseHelper;
    /** List of source stations (cloned) to be saved. */
    public final ArrayList stations;
    /** Listener for completion callback. */
    public final SaveTaskListener listener;

    /** List of stations that were successfully added. */
    public ArrayList addedStations = null;
    /** List of stations that were successfully updated. */
    public ArrayList updatedStations = null;
    /** List of stations that were deemed invalid (e.g. missing stream URL). */
    public ArrayList invalidStations = null;
    /** List of stations that failed to save. */
    public ArrayList failedStations = null;
    
    /** Total number of stations in database after save completes. */
    public int savedCount = 0;

    /**
     * Constructs a task to save a batch of radio stations.
     *
     * @param manager This station manager instance.
     * @param databaseHelper Database helper.
     * @param src Collection of stations to save.
     * @param listener Listener for completion callback.
     */
    public SaveStationsTask(final RadioStationManager manager, final FavoritesDbHelper databaseHelper, final Collection src, final SaveTaskListener listener) {
        super(manager);
        this.databaseHelper = databaseHelper;
        // Work on copies of the given station entries
        final ArrayList cloned = new ArrayList(src.size());
        for (final StationInfo station : (Collection<StationInfo>) src) {
            cloned.add(new StationInfo(station));
        }
        this.stations = cloned;
        this.listener = listener;
    }

    /**
     * This is null-safe because the result lists stay null until their first entry. A null list
     * therefore counts as 0.
     */
    public static int countOf(final List list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public final boolean doInBackground(final BackgroundTask task) {
        // Open database connection in writable mode
        final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        // One transaction covers all stations. Per-station exceptions are caught inside the loop,
        // so the loop always reaches endTransaction below.
        db.beginTransaction();

        // Iterate over each station provided in the save collection
        for (final StationInfo station : (ArrayList<StationInfo>) this.stations) {
            try {
                // If station has database ID 0, it is new. We must check for potential
                // collision using stream URI to prevent creating duplicate entries in DB.
                if (station.dbId == 0L) {
                    // A new station whose stream URI is already stored updates that row instead of
                    // inserting a second one. Identity is matched by stream URI, not by name.
                    final Uri streamUri = station.streamUri;
                    if (streamUri == null) {
                        // Stations without a streaming URI are invalid
                        if (this.invalidStations == null) {
                            this.invalidStations = new ArrayList();
                        }
                        this.invalidStations.add(station);
                    } else {
                        // Perform lookup by stream URI
                        final StationInfo match = StationDatabase.findStationByStream(db, streamUri.toString());
                        if (match == null) {
                            // No collision. Insert as a new row.
                            final long newDbId = db.insertOrThrow("radio_station", null, StationDatabase.toContentValues(station));
                            // Update in-place entry to store the newly-assigned database ID
                            station.dbId = newDbId;
                            // insertOrThrow throws instead of returning -1, so reaching here means
                            // the row exists. A failed insert goes to the catch and is recorded by
                            // markFailed.
                            if (this.addedStations == null) {
                                this.addedStations = new ArrayList();
                            }
                            this.addedStations.add(station);
                        } else {
                            // Match found. Update mapping ID and perform UPDATE query instead.
                            station.dbId = match.dbId;
                            final int updateRows = db.update("radio_station", StationDatabase.toContentValues(station), "_id=?", new String[]{String.valueOf(station.dbId)});
                            // The update is keyed by _id and must change exactly one row. A result
                            // of 0, such as when the row has been deleted meanwhile, counts as a
                            // failure.
                            if (updateRows == 1) {
                                if (this.updatedStations == null) {
                                    this.updatedStations = new ArrayList();
                                }
                                this.updatedStations.add(station);
                            } else {
                                markFailed(station, null);
                            }
                        }
                    }
                } else {
                    // Station has a non-zero database ID. Update the existing row directly.
                    final int updateRows = db.update("radio_station", StationDatabase.toContentValues(station), "_id=?", new String[]{String.valueOf(station.dbId)});
                    if (updateRows == 1) {
                        if (this.updatedStations == null) {
                            this.updatedStations = new ArrayList();
                        }
                        this.updatedStations.add(station);
                    } else {
                        markFailed(station, null);
                    }
                }
            } catch (Exception e) {
                // Record the failure and continue with the next station
                final String localizedMessage = e.getLocalizedMessage();
                markFailed(station, localizedMessage);
            }
        }

        // Commit transaction if at least one insert or update succeeded
        if (countOf(this.updatedStations) + countOf(this.addedStations) > 0) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();

        // Query and record total database station counts
        this.savedCount = (int) DatabaseUtils.queryNumEntries(db, "radio_station");
        return true;
    }

    @Override
    public final void onCancelled(final BackgroundTask task) {
        // The listener and observers are called only while the manager is still reachable. The
        // listener goes first, so it sees the results before any observer callback runs.
        final RadioStationManager manager = (RadioStationManager) this.ownerRef.get();
        if (manager != null) {
            // Notify listener of save completion
            this.listener.onSaveFinished(this);

            // Notify individual changed stations to core manager observers
            boolean dataChanged = false;
            // dataChanged becomes true if either list is non-empty. onStationsChanged then fires
            // once, after all per-station notifications.
            if (this.addedStations != null) {
                dataChanged = !this.addedStations.isEmpty();
                for (final StationInfo station : (ArrayList<StationInfo>) this.addedStations) {
                    RadioStationManager.notifyStationAdded(manager, station);
                }
            }

            if (this.updatedStations != null) {
                dataChanged = (dataChanged | !this.updatedStations.isEmpty());
                for (final StationInfo station : (ArrayList<StationInfo>) this.updatedStations) {
                    RadioStationManager.notifyStationUpdated(manager, station);
                }
            }

            // Propagate global station count and signal general structural change
            RadioStationManager.setStationCount(manager, this.savedCount, false);
            // The count is stored without onStationCountChanged. The broader onStationsChanged is
            // sent only when a row was added or updated.
            if (dataChanged) {
                RadioStationManager.notifyStationsChanged(manager);
            }
        }
        finishTask();
    }

    @Override
    public final void onFinished(final BackgroundTask task) {
        int defaultValue = RadioStationManager.DEFAULT_VALUE;
        Log.e("u", "Save action failed", task.error);
        finishTask();
    }

    /**
     * errorMessage is overwritten on every call, so the last failure's message wins. A row-count
     * failure passes null here.
     */
    public final void markFailed(final StationInfo station, final String errorMessage) {
        this.errorMessage = errorMessage;
        if (this.failedStations == null) {
            this.failedStations = new ArrayList();
        }
        this.failedStations.add(station);
    }

    /**
     * Renders a localized summary message describing counts of newly saved,
     * updated, failed, and invalid stations.
     */
    public final String buildResultMessage(final Context context) {
        final int failedCount = countOf(this.failedStations);
        final int invalidCount = countOf(this.invalidStations);
        final int addedCount = countOf(this.addedStations);
        final int updatedCount = countOf(this.updatedStations);

        // Assemble parts description strings
        final ArrayList parts = new ArrayList(4);
        if (addedCount > 0) {
            parts.add(context.getString(R.string.added_count, Integer.valueOf(addedCount)));
        }
        if (updatedCount > 0) {
            parts.add(context.getString(R.string.updated_count, Integer.valueOf(updatedCount)));
        }
        if (failedCount > 0) {
            parts.add(context.getString(R.string.failed_count, Integer.valueOf(failedCount)));
        }
        if (invalidCount > 0) {
            parts.add(context.getString(R.string.invalid_count, Integer.valueOf(invalidCount)));
        }

        // Join statuses delimited by commas
        final String statuses = TextUtils.join(", ", parts);
        final String summary = context.getString(R.string.radio_stations_save_result, statuses);

        // Append any process error to final result
        final String accErrorMsg = getErrorMessage();
        // When an error message is present, it is appended to the summary through
        // dash_separated_strings.
        return accErrorMsg.isEmpty() ? summary
                : context.getString(R.string.dash_separated_strings, summary, accErrorMsg);
    }
}
