package app.callbacks;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.config.AppSettings;

/**
 * The accept action of an intro dialog; the kind picks what accepting does.
 */
public final class IntroAction implements Runnable {
    public final int kind;
    public final AppSettings settings;
    public final Preference preference;

    public IntroAction(int kind, AppSettings settings, Preference preference) {
        this.kind = kind;
        this.settings = settings;
        this.preference = preference;
    }

    @Override
    public void run() {
        switch (this.kind) {
            // Kind 28: the switch whose enabling was refused until the intro was accepted is
            // turned on now, in the settings and on screen.
            default:
                this.settings.setBoolean(this.preference.getKey(), true);
                if (this.preference instanceof TwoStatePreference) {
                    ((TwoStatePreference) this.preference).setChecked(true);
                }
                return;
        }
    }
}
