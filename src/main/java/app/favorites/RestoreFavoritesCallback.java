/*
 * Runs a favorites restore as a BackgroundTask: the work happens in one transaction on the
 * repository's AppDatabase, and the added, updated and skipped counts are then reported to the
 * restore step screen, which moves on to its next step. The repository is reached through ownerRef
 * and may be gone, in which case no transaction runs.
 */
package app.favorites;

import java.util.ArrayList;

import app.backup.RestoreStepFragment2;

import callbacks.CallbackRunnable;

import software.pelvivia.android.mpd.R;

import app.status.StatusMessageType;

import app.ui4.BackgroundTask;

import data.FavoritesTaskListener;

import software.pelvivia.android.mpd.db.AppDatabase;

public final class RestoreFavoritesCallback extends BackgroundTask {
    /**
     * The three counts are the format arguments of restore_favorites_result in both completion
     * callbacks, in the order added, updated, skipped.
     */
    public int addedCount;
    public int updatedCount;
    public int skippedCount;
    public final ArrayList pendingChanges;
    public final FavoritesTaskListener listener;
    public final boolean hadOriginals;

    public RestoreFavoritesCallback(FavoritesRepository favoritesRepository, ArrayList pendingChanges, FavoritesTaskListener listener) {
        super(favoritesRepository);
        this.pendingChanges = pendingChanges;
        this.listener = listener;
        this.hadOriginals = addedCount > 0;
    }

    @Override
    public final boolean doInBackground(BackgroundTask backgroundTask) {
        FavoritesRepository favoritesRepository = (FavoritesRepository) ownerRef.get();
        if (favoritesRepository != null) {
            AppDatabase databaseHolder = favoritesRepository.database;
            CallbackRunnable callbackRunnable = new CallbackRunnable(5, databaseHolder, this);
            databaseHolder.getClass();
            // The CallbackRunnable receives this task, so the work inside the transaction can
            // reach its fields; success means no change was skipped, e.g. 4 added and 0 skipped
            // returns true, while 1 skipped returns false.
            databaseHolder.runInTransaction(callbackRunnable);
            return this.skippedCount == 0;
        }
        return false;
    }

    @Override
    public final void onCancelled(BackgroundTask backgroundTask) {
        // A reset goes to the repository's listeners only if at least one favorite was added and
        // the repository still exists.
        if (this.addedCount > 0) {
            FavoritesRepository favoritesRepository = (FavoritesRepository) ownerRef.get();
            if (favoritesRepository != null) {
                favoritesRepository.notifyReset();
            }
        }
        FavoritesTaskListener changeObserver = this.listener;
        if (changeObserver != null) {
            RestoreStepFragment2 restoreStepFragment2 = (RestoreStepFragment2) changeObserver;
            // The listener must be a RestoreStepFragment2 or null; the message and the next step
            // run only while this task is still the fragment's runningTask and the fragment is
            // active, so a replaced task or a closed screen is ignored.
            if (this == restoreStepFragment2.runningTask && restoreStepFragment2.active) {
                restoreStepFragment2.activity.showFormatted(StatusMessageType.Info, R.string.restore_favorites_result, new Object[]{this.addedCount, this.updatedCount, this.skippedCount});
                restoreStepFragment2.runNextStep();
            }
        }
    }

    @Override
    public final void onFinished(BackgroundTask backgroundTask) {
        FavoritesTaskListener changeObserver = this.listener;
        if (changeObserver != null) {
            RestoreStepFragment2 restoreStepFragment2 = (RestoreStepFragment2) changeObserver;
            if (this == restoreStepFragment2.runningTask && restoreStepFragment2.active) {
                // This is the same report as in onCancelled, but with the Error message type and
                // without a repository reset.
                restoreStepFragment2.activity.showFormatted(StatusMessageType.Error, R.string.restore_favorites_result, new Object[]{this.addedCount, this.updatedCount, this.skippedCount});
                restoreStepFragment2.runNextStep();
            }
        }
    }
}
