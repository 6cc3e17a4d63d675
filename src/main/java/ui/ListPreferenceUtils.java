package ui;

import androidx.preference.ListPreference;

/** Helpers for list preferences. */
public final class ListPreferenceUtils {

    private ListPreferenceUtils() {
    }

    /** The preference shows the entry of its current value as its summary. */
    public static void bindSummary(ListPreference preference) {
        preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
    }
}
