/*
 * Serves two callbacks for the settings fragment. One takes a permission request result: when it
 * is granted and the fragment is still attached, it ticks the pause-on-phone-call switch. The
 * other opens the theme selection screen when its preference is clicked.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.common.UserAgent;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;

public final class PhoneCallAndThemeCallbacks implements ActivityResultCallback<Boolean>, Preference.OnPreferenceClickListener {
    public final MpdSettingsFragment settings;

    public PhoneCallAndThemeCallbacks(MpdSettingsFragment mpdSettingsFragment) {
        this.settings = mpdSettingsFragment;
    }

    @Override
    public void onActivityResult(Boolean result) {
        boolean booleanValue = result.booleanValue();
        MpdSettingsFragment.Companion companion = MpdSettingsFragment.Companion;
        MpdSettingsFragment mpdSettingsFragment = this.settings;
        String userAgent = UserAgent.USER_AGENT;
        // A refused result changes nothing, so the switch stays as it was.
        if (booleanValue) {
            Context context = mpdSettingsFragment.getContext();
            // A null context means the fragment is detached, so there is no preference screen to
            // update.
            if (context == null) {
                return;
            }
            Preference findPreference = mpdSettingsFragment.findPreference(context.getString(R.string.prefs_key_pause_on_phone_call));
            if (findPreference != null) {
                // The switch is ticked only if the preference found under the key is a
                // SwitchPreferenceCompat. Any other type is left alone.
                SwitchPreferenceCompat switchPreferenceCompat = findPreference instanceof SwitchPreferenceCompat ? (SwitchPreferenceCompat) findPreference : null;
                if (switchPreferenceCompat != null) {
                    switchPreferenceCompat.setChecked(true);
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        MpdSettingsFragment.Companion companion = MpdSettingsFragment.Companion;
        Context activity = this.settings.getActivity();
        int noThemeIndex = ThemeSelectionActivity.DEFAULT_VALUE;
        // The theme screen is started from the fragment's activity.
        activity.startActivity(new Intent(activity, ThemeSelectionActivity.class));
        // Returning true marks the click as handled.
        return true;
    }
}
