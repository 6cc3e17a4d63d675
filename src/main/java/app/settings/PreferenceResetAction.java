/*
 * Hides a preference or shows it, depending on one flag, and strips its icon so no space is left
 * for one.
 */
package app.settings;

import androidx.preference.Preference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.settings.MpdSettingsFragment;

/**
 * Function1 applied to each Preference of a settings screen; only its side effects count.
 */
public final class PreferenceResetAction implements Function1<Preference, Unit> {
    public final boolean enabled;

    public PreferenceResetAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Unit invoke(Preference preference) {
        MpdSettingsFragment.Companion companion = MpdSettingsFragment.Companion;
        Intrinsics.checkNotNullParameter(preference, "preference");
        // Turning off reserved icon space as well as clearing the icon stops an empty gap from
        // appearing on the left.
        preference.setIconSpaceReserved(false);
        preference.setIcon(null);
        // The same visibility from the constructor is applied to every preference it is called on.
        preference.setVisible(enabled);
        return Unit.INSTANCE;
    }
}
