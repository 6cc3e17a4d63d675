/*
 * A timer task whose job is chosen by mode, with target cast to match. Timer tasks run on the
 * timer's thread, so each case hands its work to the UI. It does this by posting a runnable to the
 * activity's UI thread or to a view, or by launching a coroutine on the main scope.
 */
package app.radio;

import android.view.View;

import java.util.TimerTask;

import app.backup.DeferredAction;
import app.callbacks.TaskRunnable;
import app.favorites.BackgroundJob;
import app.ui2.PlayQueueFragment;
import app.ui2.PlayerFragment;

import software.pelvivia.android.mpd.radio.RadioStationEditActivity;
import software.pelvivia.android.mpd.settings.UpdatePrefsFragment;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

public final class UiTimerTask extends TimerTask {
    public final int mode;
    public final Object target;

    public UiTimerTask(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
    }

    public void run() {
        switch (mode) {
            case 0:
                RadioStationEditActivity relay = (RadioStationEditActivity) target;
                relay.runOnUiThread(new TaskRunnable(24, relay));
                return;
            case 1:
                // Mode 1 and the default mode each start a background job for their own screen on
                // the main scope.
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.MainScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new BackgroundJob((UpdatePrefsFragment) target, null, 4));
                return;
            case 2:
                PlayerFragment frag = (PlayerFragment) target;
                View durationView = frag.durationView;
                // If the view is gone, this tick is dropped and not retried.
                if (durationView != null) {
                    durationView.post(frag.updateTask);
                    return;
                }
                return;
            case 3:
                PlayQueueFragment frag2 = (PlayQueueFragment) target;
                DeferredAction statusPoller = frag2.statusPoller;
                View listView = frag2.listView;
                if (listView != null) {
                    // Removing the poller before posting it keeps at most one status poll queued
                    // on the list view, however often the timer fires.
                    listView.removeCallbacks(statusPoller);
                    listView.post(statusPoller);
                    return;
                }
                return;
            default:
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.MainScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new BackgroundJob((UpdateVersionActivity) target, null, 10));
                return;
        }
    }
}
