package app.listeners;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Change listener that shows a preference's new value as its summary: a list preference shows the
 * entry of the value, any other preference the value as text. The change is always accepted.
 */
public final class SummaryProvider implements Preference.OnPreferenceChangeListener {
    public final int kind;

    public SummaryProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = String.valueOf(newValue);
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            int index = list.findIndexOfValue(value);
            preference.setSummary(index >= 0 ? list.getEntries()[index] : null);
        } else {
            preference.setSummary(value);
        }
        return true;
    }
}
