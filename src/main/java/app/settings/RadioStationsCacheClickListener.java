/*
 * Handles clicks on the two radio station cache actions. Kind 0 schedules a CacheInvalidateTask
 * with argument 0 and shows the "invalidated" summary. Any other kind schedules the task with
 * argument 1 and shows the "cleared" summary.
 */
package app.settings;

import androidx.preference.Preference;

import app.radio.CacheInvalidateTask;
import app.radio.RadioStationManager;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;

import widget.WidgetHelpers;

public final class RadioStationsCacheClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Preference preference;

    public RadioStationsCacheClickListener(Preference preference, int kind) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference clickedPreference) {
        int kind = this.kind;
        // The summary is set on the preference captured at construction, not on the one passed to
        // the click.
        Preference summaryTarget = this.preference;
        switch (kind) {
            case 0:
                MpdSettingsFragment.Companion companion = MpdSettingsFragment.Companion;
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                RadioStationManager radioStationManager = WidgetHelpers.getRadioStationManager();
                // The task runs asynchronously, so the summary below changes right away, before
                // the task has finished.
                WidgetHelpers.getApp().executeAsync(new CacheInvalidateTask(radioStationManager, 0));
                summaryTarget.setSummary(R.string.prefs_radio_stations_cache_stats_invalidated);
                // Returning true marks the click as handled.
                return true;
            default:
                MpdSettingsFragment.Companion clearCompanion = MpdSettingsFragment.Companion;
                MpdStandaloneApp clearApp = MpdStandaloneApp.instance;
                RadioStationManager clearManager = WidgetHelpers.getRadioStationManager();
                WidgetHelpers.getApp().executeAsync(new CacheInvalidateTask(clearManager, 1));
                summaryTarget.setSummary(R.string.prefs_radio_stations_cache_stats_cleared);
                return true;
        }
    }
}
