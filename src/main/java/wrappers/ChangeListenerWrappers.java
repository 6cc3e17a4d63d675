package wrappers;

import android.content.Context;

import androidx.preference.Preference;

/**
 * Wraps the listener a settings preference had before, so it still takes part in the change.
 * Kind 4 is the launcher shortcut preference, kind 5 the queue mode preference.
 */
public final class ChangeListenerWrappers implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final Preference.OnPreferenceChangeListener previous;

    public ChangeListenerWrappers(Preference.OnPreferenceChangeListener previous, Preference preference, Context context, int kind) {
        this.kind = kind;
        this.previous = previous;
        this.owner = preference;
        this.arg = context;
    }

    public ChangeListenerWrappers(Object fragment, Object config, Preference.OnPreferenceChangeListener previous, int kind) {
        this.kind = kind;
        this.previous = previous;
        this.owner = fragment;
        this.arg = config;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return previous == null || previous.onPreferenceChange(preference, newValue);
    }
}
