package software.pelvivia.android.mpd.server;

import android.content.SharedPreferences;

/**
 * Forwards every change, whatever the key, as one notification to the client.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MpdClient service;

    public PreferenceChangeListener(MpdClient mpdClient) {
        service = mpdClient;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        MpdClient.notifyPreferencesChanged(service);
    }
}
