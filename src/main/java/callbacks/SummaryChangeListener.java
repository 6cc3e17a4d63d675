package callbacks;

import androidx.preference.Preference;

import kotlin.jvm.functions.Function1;

/**
 * 22: shows the summary the provider gives for the new value, and lets the change be stored.
 */
public final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Function1 provider;

    public SummaryChangeListener(int kind, Function1 provider) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary((CharSequence) provider.invoke(newValue));
        return true;
    }
}
