/*
 * Handles the buttons of the station edit screen's dialogs, chosen by mode. Both modes dismiss the
 * dialog first. Any mode other than 0 then closes the activity.
 */
package app.radio;

import android.content.DialogInterface;

import java.util.Collections;
import java.util.List;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;

import widget.WidgetHelpers;

public final class StationEditDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RadioStationEditActivity activity;

    public StationEditDialogListener(RadioStationEditActivity host, int mode) {
        this.mode = mode;
        this.activity = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                // Mode 0 saves only when every field is valid. The edited station is wrapped in a
                // one-item list, the task is added to the manager's pending tasks while holding
                // that list's lock, and then it runs on the shared executor with the activity
                // passed to it.
                if (activity.areAllFieldsValid()) {
                    MpdStandaloneApp app = MpdStandaloneApp.instance;
                    RadioStationManager manager = WidgetHelpers.getRadioStationManager();
                    List list = Collections.singletonList(activity.editedInfo);
                    SaveStationsTask task = new SaveStationsTask(manager, manager.getDatabaseHelper(), list, activity);
                    synchronized (manager.pendingTasks) {
                        manager.pendingTasks.add(task);
                    }
                    WidgetHelpers.getTaskExecutor().execute(task);
                }
                return;
            }
            default: {
                dialog.dismiss();
                activity.finish();
                return;
            }
        }
    }
}
