/*
 * Passes update download events to the update preferences screen. Whether a download is enqueued,
 * fails, finishes or stops, the same thing happens: the fragment re-reads its preferences so the
 * screen shows the current update state. None of the handlers use the UpdateManager they receive.
 */
package app.settings;

import app.startup.UpdateCallbacks;

import software.pelvivia.android.mpd.settings.UpdatePrefsFragment;
import software.pelvivia.android.mpd.update.UpdateManager;

public final class UpdatePrefsCallbacks implements UpdateCallbacks {
    public final UpdatePrefsFragment fragment;

    public UpdatePrefsCallbacks(UpdatePrefsFragment updatePrefsFragment) {
        this.fragment = updatePrefsFragment;
    }

    @Override
    public final void onDownloadEnqueued(UpdateManager updateManager) {
        this.fragment.updatePreferences();
    }

    @Override
    public final void onDownloadFailed(UpdateManager updateManager) {
        this.fragment.updatePreferences();
    }

    @Override
    public final void onDownloadFinished(UpdateManager updateManager) {
        this.fragment.updatePreferences();
    }

    @Override
    public final void onDownloadStopped() {
        String tag = UpdatePrefsFragment.TAG;
        this.fragment.updatePreferences();
    }
}
