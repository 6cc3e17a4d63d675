/*
 * Reacts to a preference change for a browse activity, with the kind given at construction
 * choosing the work. A nonzero kind copies the current volume-keys mode from settings into the
 * activity, and kind 0 applies the current keep-screen-on mode to the activity. The callback holds
 * no other state.
 */
package app.ui2;

import app.config.ChangeCallback;
import app.config.PrefSubscription;
import screen.ScreenMode;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public final class BrowseActionTask implements ChangeCallback {

    public final int kind;
    public final MpdBrowseActivity activity;

    public BrowseActionTask(MpdBrowseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(PrefSubscription prefSubscription) {
        if (kind != 0x00000000) {
            int prevUnset = MpdBrowseActivity.UNSET_VALUE;
            activity.volumeKeysMode = activity.getSettings().getVolumeKeysMode();
        } else {
            int prevUnset = MpdBrowseActivity.UNSET_VALUE;
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            ScreenMode n = WidgetHelpers.getClient().getKeepScreenOnMode();
            activity.applyKeepScreenOn(n);
        }
    }
}
