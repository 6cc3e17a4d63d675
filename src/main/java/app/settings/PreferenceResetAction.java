package app.settings;

import androidx.preference.Preference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.settings.MpdSettingsFragment;

/**
 * Function1 applied to a Preference. It always returns null, so only its side effects count. A
 * non-Preference argument throws ClassCastException.
 */
public final class PreferenceResetAction implements Function1 {
    public final boolean enabled;

    public PreferenceResetAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object arg) {
        Preference preference = (Preference) arg;
        MpdSettingsFragment.Companion companion = MpdSettingsFragment.Companion;
        Intrinsics.checkNotNullParameter(preference, "preference");
        preference.Q = false;
        preference.i();
        preference.y(null);
        preference.B(enabled);
        return null;
    }
}
