/*
 * Handles both preference changes and setting subscription changes for the settings fragment. The
 * kind passed in decides which update runs.
 */
package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.backup.DeferredAction;
import app.callbacks.IntroAction;
import app.config.ChangeCallback;
import app.config.IntPreference;
import app.config.PrefSubscription;
import app.util2.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;

/**
 * One class serves several listeners, chosen by kind. onChanged handles kind 1 and everything
 * else. onPreferenceChange handles kind 0, kind 4, kind 6 and everything else.
 */
public final class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener, ChangeCallback {
    public final IntPreference binding;
    public final int kind;
    public final MpdSettingsFragment settings;

    public SettingsPreferenceChangeListener(MpdSettingsFragment mpdSettingsFragment, IntPreference intPreference, int kind) {
        this.kind = kind;
        this.settings = mpdSettingsFragment;
        this.binding = intPreference;
    }

    /**
     * Subscription callbacks read the current stored values and refresh the matching part of the
     * screen.
     */
    @Override // app.config.ChangeCallback
    public void onChanged(PrefSubscription prefSubscription) {
        int kind = this.kind;
        IntPreference intPreference = this.binding;
        MpdSettingsFragment mpdSettingsFragment = this.settings;
        switch (kind) {
            case 1:
                MpdSettingsFragment.Companion companion = MpdSettingsFragment.Companion;
                // The ignore-articles flag comes from stored preferences and defaults to false
                // when it is missing.
                mpdSettingsFragment.updateSortIgnoreArticlesSummary(intPreference, intPreference.getValues(), intPreference.prefs.getBoolean(intPreference.keys.ignoreArticlesKey, false));
                return;
            case 2:
                MpdSettingsFragment.Companion swipeNavCompanion = MpdSettingsFragment.Companion;
                mpdSettingsFragment.updateSwipeNav(intPreference);
                return;
            default:
                MpdSettingsFragment.Companion defaultCompanion = MpdSettingsFragment.Companion;
                mpdSettingsFragment.updateSwipeNav(intPreference);
                return;
        }
    }

    /**
     * Returning true lets AndroidX store the new value. Returning false rejects it, and the stored
     * value stays as it was.
     */
    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int kind = this.kind;
        IntPreference intPreference = this.binding;
        MpdSettingsFragment mpdSettingsFragment = this.settings;
        switch (kind) {
            case 0:
                MpdSettingsFragment.Companion companion = MpdSettingsFragment.Companion;
                // The incoming value is used rather than the stored one, because this listener
                // runs before AndroidX saves the change. Anything other than Boolean.TRUE counts
                // as off.
                mpdSettingsFragment.updateSortIgnoreArticlesSummary(intPreference, intPreference.getValues(), Intrinsics.areEqual(newValue, Boolean.TRUE));
                return true;
            case 4:
                MpdSettingsFragment.Companion phoneCallCompanion = MpdSettingsFragment.Companion;
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                // Switching this off also clears both phone-call settings and unticks the pause
                // switch on screen, so the two stay consistent. Switching it on needs no extra
                // work.
                if (!(Boolean) newValue) {
                    intPreference.setBoolean(intPreference.keys.pauseOnPhoneCallKey, false);
                    intPreference.setBoolean(intPreference.keys.resumeOnPhoneCallKey, false);
                    // Changing stored values does not redraw a switch that is already shown, which
                    // is why the switch is found and unticked directly.
                    Preference findPreference = mpdSettingsFragment.findPreference(intPreference.keys.pauseOnPhoneCallKey);
                    SwitchPreferenceCompat switchPreferenceCompat = findPreference instanceof SwitchPreferenceCompat ? (SwitchPreferenceCompat) findPreference : null;
                    if (switchPreferenceCompat != null) {
                        switchPreferenceCompat.setChecked(false);
                    }
                }
                return true;
            // The pause on phone call switch: turning it on without READ_PHONE_STATE is refused,
            // and the rationale's Continue asks for the permission (DeferredAction 4); a granted
            // result ticks the switch (PhoneCallAndThemeCallbacks). Turning it off also clears
            // resume on phone call.
            case 6:
                if ((Boolean) newValue) {
                    Context permissionContext = preference.getContext();
                    if (ContextCompat.checkSelfPermission(permissionContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                    mpdSettingsFragment.showPermissionRationale(permissionContext, R.string.permission_required_phone_state_message, new DeferredAction(4, mpdSettingsFragment));
                    return false;
                }
                intPreference.setBoolean(intPreference.keys.resumeOnPhoneCallKey, false);
                return true;
            default:
                MpdSettingsFragment.Companion defaultCompanion = MpdSettingsFragment.Companion;
                Intrinsics.checkNotNullParameter(preference, "preference");
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                // Turning on shows an intro dialog and rejects the change for now. The dialog is
                // handed to the fragment so the fragment can track it.
                if (((Boolean) newValue).booleanValue()) {
                    Context context = preference.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    IntroAction introAction = new IntroAction(28, intPreference, preference);
                    mpdSettingsFragment.updateDialog(AppUtils.showIntroDialog(context, introAction));
                    return false;
                }
                // Turning off clears resume on phone call and is accepted.
                intPreference.setBoolean(intPreference.keys.resumeOnPhoneCallKey, false);
                return true;
        }
    }

    /**
     * This constructor always sets kind 4, the path that clears both phone-call settings when
     * switched off.
     */
    public SettingsPreferenceChangeListener(IntPreference intPreference, MpdSettingsFragment mpdSettingsFragment) {
        this.kind = 4;
        this.binding = intPreference;
        this.settings = mpdSettingsFragment;
    }
}
