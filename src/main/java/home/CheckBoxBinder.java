/*
 * Keeps a CheckBox's checked state in step with a settings value each time a preference change is
 * reported. The kind fixed at construction picks the value: kind 0 reads the boolean stored under
 * the home check-box key, and any other kind uses isLocallyCountAllTags().
 */
package home;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.config.AppSettings;
import app.config.ChangeCallback;
import app.config.IntPreference;
import app.config.PrefSubscription;

public final class CheckBoxBinder implements ChangeCallback {
    /**
     * Only 0 is special; every other value takes the default branch.
     */
    public final int kind;
    public final CheckBox checkBox;
    public final IntPreference fragment;

    public CheckBoxBinder(CheckBox checkBox, IntPreference intPreference, int kind) {
        this.kind = kind;
        this.checkBox = checkBox;
        this.fragment = intPreference;
    }

    @Override
    public final void onChanged(PrefSubscription prefSubscription) {
        switch (this.kind) {
            case 0:
                CompoundButton compoundButton = this.checkBox;
                AppSettings appSettings = this.fragment;
                // The subscription argument is ignored and the value is read fresh from prefs on
                // each change, falling back to false when the key is absent.
                compoundButton.setChecked(appSettings.prefs.getBoolean(appSettings.keys.homeCheckBoxKey, false));
                return;
            default:
                CompoundButton compoundButton2 = this.checkBox;
                AppSettings appSettings2 = this.fragment;
                compoundButton2.setChecked(appSettings2.isLocallyCountAllTags());
                return;
        }
    }
}
