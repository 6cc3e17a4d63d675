/*
 * Preference change callback for ThemeSelectionActivity whose kind picks the reaction. Kind 0
 * swaps in the theme now stored in settings, and any other kind refreshes the density buttons;
 * both then show progress.
 */
package app.theme.ui;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;

public final class ThemeUpdateListener  implements ChangeCallback  {
    public final int kind;
    public final ThemeSelectionActivity activity;

    public ThemeUpdateListener(ThemeSelectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(PrefSubscription sub) {
        switch (kind) {
        case 0:
            AppTheme newTheme = activity.settings.getAppTheme();
            // The old theme is passed before the field is overwritten on the next line, so this
            // order must be kept.
            activity.updateThemeIcons(activity.theme, newTheme);
            activity.theme = newTheme;
            activity.showProgress();
            break;

        default:
            int noThemeIndex = ThemeSelectionActivity.DEFAULT_VALUE;
            activity.updateDensityButtons();
            activity.showProgress();
        }
    }
}
