package notifications;

import androidx.preference.Preference;

/**
 * Change listener of the active player notification preference; the listener it replaced still
 * takes part.
 */
public final class NotificationPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final Object config;
    public final Object fragment;
    public final Preference.OnPreferenceChangeListener previous;
    public final Preference preference;

    public NotificationPreferenceListener(Object config, Object fragment, Preference.OnPreferenceChangeListener previous, Preference preference) {
        this.config = config;
        this.fragment = fragment;
        this.previous = previous;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        return previous == null || previous.onPreferenceChange(changed, newValue);
    }
}
