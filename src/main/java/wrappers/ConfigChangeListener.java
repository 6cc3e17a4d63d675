/*
 * Decides whether a new cache directory value is accepted by asking the listener the preference
 * had before; with none, every value is accepted.
 */
package wrappers;

import android.content.Context;

import androidx.preference.Preference;

/**
 * Change listener of the cache directory preference; the listener it replaced still takes part.
 */
public final class ConfigChangeListener implements Preference.OnPreferenceChangeListener {
    public final Context context;
    public final Object fragment;
    public final Object config;
    public final Preference.OnPreferenceChangeListener previous;
    public final Preference preference;

    public ConfigChangeListener(Context context, Object fragment, Object config, Preference.OnPreferenceChangeListener previous, Preference preference) {
        this.context = context;
        this.fragment = fragment;
        this.config = config;
        this.previous = previous;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        // The previous listener's answer is returned unchanged, so it alone can refuse the value,
        // and a false keeps the old setting.
        return previous == null || previous.onPreferenceChange(changed, newValue);
    }
}
