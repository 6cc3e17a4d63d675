package software.pelvivia.android.mpd.data;

import androidx.activity.result.ActivityResultCallback;

import java.util.List;

import actions.ActionContext;
import app.radio.RadioStationManager;
import app.radio.SaveStationsTask;
import app.radio.SaveTaskListener;
import app.radio.StationInfo;
import app.status.StatusMessageType;
import widget.WidgetHelpers;

/**
 * Saves the stations picked in the radio browser into the local station list, then tells the
 * screen how many were added or updated.
 */
public final class StationsImportCallback implements ActivityResultCallback<List<StationInfo>>, SaveTaskListener {
    public final ActionContext context;

    public StationsImportCallback(ActionContext context) {
        this.context = context;
    }

    @Override
    public void onActivityResult(List<StationInfo> stations) {
        // A cancelled browser or an empty pick saves nothing.
        if (stations == null || stations.isEmpty())
            return;
        RadioStationManager manager = WidgetHelpers.getRadioStationManager();
        manager.startTask(new SaveStationsTask(manager, manager.getDatabaseHelper(), stations, this));
    }

    @Override
    public void onSaveFinished(SaveStationsTask task) {
        context.showMessage(StatusMessageType.Info, task.buildResultMessage(context.getContext()));
    }
}
