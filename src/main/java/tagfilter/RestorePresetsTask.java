package tagfilter;

import app.backup.RestoreStepFragment2;
import app.db.server.PresetDao;
import app.status.StatusMessageType;
import app.ui4.BackgroundTask;

import java.util.ArrayList;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.db.PresetData;

import widget.WidgetHelpers;

/**
 * Stores backed-up presets in the app database and reports how many were stored and how many
 * failed. The owner must be a RestoreStepFragment2.
 */
public final class RestorePresetsTask extends BackgroundTask {
    public final ArrayList presetsData;
    public final TagFilterCallback owner;
    public int restoredCount;
    public int failedCount;

    public RestorePresetsTask(Object obj, ArrayList presetsData, TagFilterCallback owner) {
        super(obj);
        this.presetsData = presetsData;
        this.owner = owner;
    }

    @Override // app.ui4.BackgroundTask
    public final boolean doInBackground(BackgroundTask task) {
        PresetDao presetDao = WidgetHelpers.getDatabase().presetDao();
        int restored = 0;
        int failed = 0;
        for (Object item : presetsData) {
            // Row id -1 means the insert failed.
            if (presetDao.insertPresetData((PresetData) item) == -1) {
                failed++;
            } else {
                restored++;
            }
        }
        this.restoredCount = restored;
        this.failedCount = failed;
        return true;
    }

    @Override // app.ui4.BackgroundTask
    public final void onCancelled(BackgroundTask task) {
        report(StatusMessageType.Info);
    }

    @Override // app.ui4.BackgroundTask
    public final void onFinished(BackgroundTask task) {
        report(StatusMessageType.Error);
    }

    /** A stale task or an inactive fragment shows nothing and does not advance the restore. */
    private void report(StatusMessageType type) {
        RestoreStepFragment2 restoreStepFragment2 = (RestoreStepFragment2) this.owner;
        if (this == restoreStepFragment2.runningTask && restoreStepFragment2.active) {
            restoreStepFragment2.activity.showFormatted(type, R.string.restore_presets_result,
                    this.restoredCount, this.failedCount);
            restoreStepFragment2.runNextStep();
        }
    }
}
