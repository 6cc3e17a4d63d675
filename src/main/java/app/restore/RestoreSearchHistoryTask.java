/*
 * Restore step that writes search history items to the database in one blocking call and counts
 * the returned ids. Ids above zero count as found and ids equal to -1 count as missing. onFinished
 * and onCancelled both show the two counts and run the owner's next step, but only while the task
 * is still the owner's running task and the owner is active.
 */
package app.restore;

import app.backup.RestoreStepFragment2;
import app.db.server.DaoHolder;
import app.db.server.DbTask;
import app.status.StatusMessageType;
import app.ui4.BackgroundTask;

import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import kotlin.jvm.internal.Intrinsics;

import restore.RestoreTaskListener;

import widget.WidgetHelpers;

public final class RestoreSearchHistoryTask extends BackgroundTask {
    public int foundCount;
    public int missingCount;
    public final List searchHistoryItems;
    public final RestoreTaskListener owner;

    public RestoreSearchHistoryTask(Object obj, ArrayList arrayList, RestoreTaskListener providerConfig) {
        super(obj);
        // A null list is rejected at construction, before the task can run.
        Intrinsics.checkNotNullParameter(arrayList, "mSearchHistoryItems");
        this.searchHistoryItems = arrayList;
        this.owner = providerConfig;
    }

    @Override // app.ui4.BackgroundTask
    public final boolean doInBackground(BackgroundTask task) {
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        DaoHolder daoHolder = WidgetHelpers.getDatabase().daoHolder();
        daoHolder.getClass();
        List searchHistoryItems = this.searchHistoryItems;
        Intrinsics.checkNotNullParameter(searchHistoryItems, "searchHistoryItems");
        // One blocking database call returns an array of Long ids, which the two passes below
        // count.
        Long[] ids = (Long[]) DBUtil.performBlocking(
                daoHolder.database, false, true, new DbTask(3, daoHolder, searchHistoryItems));
        int length = ids.length;
        int index = 0;
        int found = 0;
        for (int i = 0; i < length; i++) {
            // Example: ids [5, -1, 0, 7] give found 2 and missing 1; an id of 0 counts in neither
            // tally.
            if (ids[i].longValue() > 0) {
                found++;
            }
        }
        this.foundCount = found;
        int length2 = ids.length;
        int missing = 0;
        while (index < length2) {
            if (ids[index].longValue() == -1) {
                missing++;
            }
            index++;
        }
        this.missingCount = missing;
        return true;
    }

    @Override // app.ui4.BackgroundTask
    public final void onCancelled(BackgroundTask task) {
        RestoreStepFragment2 restoreStepFragment2 = (RestoreStepFragment2) this.owner;
        // Skipped when another task has replaced this one or the owner is no longer active, so the
        // steps advance only once.
        if (this == restoreStepFragment2.runningTask && restoreStepFragment2.active) {
            restoreStepFragment2.activity.showFormatted(
                    StatusMessageType.Info,
                    R.string.restore_search_history_result,
                    this.foundCount,
                    this.missingCount);
            restoreStepFragment2.runNextStep();
        }
    }

    @Override // app.ui4.BackgroundTask
    public final void onFinished(BackgroundTask task) {
        RestoreStepFragment2 restoreStepFragment2 = (RestoreStepFragment2) this.owner;
        if (this == restoreStepFragment2.runningTask && restoreStepFragment2.active) {
            restoreStepFragment2.activity.showFormatted(
                    StatusMessageType.Error,
                    R.string.restore_search_history_result,
                    this.foundCount,
                    this.missingCount);
            restoreStepFragment2.runNextStep();
        }
    }
}
