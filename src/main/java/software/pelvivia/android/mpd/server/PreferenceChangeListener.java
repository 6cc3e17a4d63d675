/*
 * Forwards every shared-preference change, whatever its key, to MpdServer.notifyPreferencesChanged
 * for the server it was built with.
 */
package software.pelvivia.android.mpd.server;

import android.content.SharedPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MpdServer service;

    public PreferenceChangeListener(MpdServer mpdClient) {
        service = mpdClient;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        MpdServer.notifyPreferencesChanged(service);
    }
}
