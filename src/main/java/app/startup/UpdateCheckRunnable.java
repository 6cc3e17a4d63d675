/*
 * Records the outcome of an update check in two stages chosen by mode. Mode 0, built from an
 * UpdateChecker, opens the updates_db.sqlite Room database and runs a mode-1 copy of the same
 * values inside a transaction. Mode 1, built from an UpdatesDatabase, turns those values into a
 * CheckForUpdatesData. It then runs two writable transactional blocks against the store's client,
 * the first with the record and the second with the check date.
 */
package app.startup;

import app.favorites.ActionDispatcher;
import app.favorites.ActionDispatcher2;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.update.UpdatesDatabase;

public final class UpdateCheckRunnable implements Runnable {
    public final Date checkTime;
    /**
     * Set to 0 by the UpdateChecker constructor and to 1 by the UpdatesDatabase one; run sends any
     * value other than 0 down the database path.
     */
    public final int mode;
    public final String failReason;
    /**
     * Holds an UpdateChecker in mode 0 and an UpdatesDatabase in mode 1; run casts it without
     * checking.
     */
    public final Object target;
    public final JSONObject versionInfo;
    public final boolean success;

    public UpdateCheckRunnable(UpdateChecker updateChecker, JSONObject versionInfo, Date checkTime, boolean success, String failReason) {
        this.mode = 0;
        this.target = updateChecker;
        this.versionInfo = versionInfo;
        this.checkTime = checkTime;
        this.success = success;
        this.failReason = failReason;
    }

    public UpdateCheckRunnable(UpdatesDatabase db, Date checkTime, boolean success, String failReason, JSONObject versionInfo) {
        this.mode = 1;
        this.target = db;
        this.checkTime = checkTime;
        this.success = success;
        this.failReason = failReason;
        this.versionInfo = versionInfo;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                UpdateChecker updateChecker = (UpdateChecker) this.target;
                JSONObject versionJson = this.versionInfo;
                Date date = this.checkTime;
                boolean checkSuccess = this.success;
                String reason = this.failReason;
                MpdStandaloneApp mpdStandaloneApp = updateChecker.context;
                Intrinsics.checkNotNullParameter(mpdStandaloneApp, "context");
                // A new database object is built for every run, and newDatabase.close() runs in
                // finally even when scheduling throws.
                RoomDatabase.Builder<UpdatesDatabase> provider = Room.databaseBuilder(mpdStandaloneApp, UpdatesDatabase.class, "updates_db.sqlite");
                // When a schema change has no migration, Room drops and recreates the tables, so
                // stored check rows can be lost on upgrade.
                provider.fallbackToDestructiveMigration(true);
                UpdatesDatabase newDatabase = provider.build();
                try {
                    UpdateCheckRunnable runnable = new UpdateCheckRunnable(newDatabase, date, checkSuccess, reason, versionJson);
                    // The mode-1 runnable does the writes inside this transaction.
                    newDatabase.runInTransaction(runnable);
                    Objects.toString(versionJson);
                    return;
                } catch (Exception unused) {
                    return;
                } finally {
                    newDatabase.close();
                }
            default:
                UpdateRecordStore updatesDao = ((UpdatesDatabase) this.target).getUpdatesDao();
                JSONObject json = this.versionInfo;
                // The JSON is stored in its text form; missing version info stays null.
                String versionText = json != null ? json.toString() : null;
                Date checkDate = this.checkTime;
                boolean succeeded = this.success;
                String reasonText = this.failReason;
                // uid 0 is the new-row marker that the update_checks insert turns into NULL.
                CheckForUpdatesData data = new CheckForUpdatesData(0L, checkDate, succeeded, reasonText, versionText);
                Objects.requireNonNull(updatesDao);
                // Both blocks below run on this client as writable transactions, the record first
                // and the check date second.
                RoomDatabase database = updatesDao.client;
                ((Number) DBUtil.performBlocking(database, false, true, new ActionDispatcher2(23, updatesDao, data))).longValue();
                ((Number) DBUtil.performBlocking(database, false, true, new ActionDispatcher(updatesDao, checkDate))).intValue();
                return;
        }
    }
}
