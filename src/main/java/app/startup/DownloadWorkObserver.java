/*
 * Listens to WorkInfo updates of the update download worker and forwards the relevant Data to
 * UpdateManager.onWorkerUpdate. Progress data is sent while running, and output data for the
 * succeeded, failed, blocked and cancelled states. An enqueued state forwards nothing, and a null
 * WorkInfo or state is only logged.
 */
package app.startup;

import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import kotlin.NoWhenBranchMatchedException;

import software.pelvivia.android.mpd.update.UpdateManager;

import java.util.Objects;

public final class DownloadWorkObserver implements Observer<WorkInfo> {
    public final UpdateManager owner;

    public DownloadWorkObserver(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(WorkInfo workInfo2) {
        Objects.toString(workInfo2);
        // A null WorkInfo and a null state both take the logging exit below.
        WorkInfo.State state = workInfo2 != null ? workInfo2.getState() : null;
        if (state == null) {
            Log.e("a", "Download worker null");
            return;
        }
        UpdateManager updateManager = this.owner;
        switch (state) {
            case ENQUEUED:
                break;
            case RUNNING:
                // While running, progress Data is sent rather than output, which WorkManager fills
                // only once the work ends.
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.getProgress());
                break;
            case SUCCEEDED:
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.getOutputData());
                return;
            case FAILED:
                // The stop reason is logged together with the output before that same output is
                // forwarded.
                int stopReason = workInfo2.getStopReason();
                Data output = workInfo2.getOutputData();
                Log.e("a", "Download worker failed: stop reason = " + stopReason + ", output = " + output);
                UpdateManager.onWorkerUpdate(updateManager, output);
                return;
            case BLOCKED:
                Log.e("a", "Download worker blocked");
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.getOutputData());
                return;
            case CANCELLED:
                Log.w("a", "Download worker cancelled");
                UpdateManager.onWorkerUpdate(updateManager, workInfo2.getOutputData());
                return;
            // Reached only for a state not listed above.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
