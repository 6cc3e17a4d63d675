/*
 * Runnable bound to a ThemeSelectionActivity that does one of two things chosen by kind. Kind 0
 * scrolls to the selected theme, but only while the activity's layout listener is set and the
 * activity is not finishing. Any other kind restyles the system bars from the current theme,
 * clears the window dim, drops pending handler work, hides the progress bar, scrolls, and finishes
 * the activity.
 */
package app.theme.ui;

import android.os.Handler;
import android.view.View;
import android.view.Window;

import app.util3.AppUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;

public final class ThemeApplyRunnable  implements Runnable  {
    public final int kind;
    public final ThemeSelectionActivity activity;

    public ThemeApplyRunnable(ThemeSelectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            if (activity.layoutListener != null) {
                if (!activity.isFinishing()) {
                    activity.scrollToSelectedTheme();
                }
            }
            break;

        default:
            int noThemeIndex = ThemeSelectionActivity.DEFAULT_VALUE;
            AppTheme appTheme = activity.theme;

            // The navigation bar takes the theme's colorSurface, resolved in the theme's own
            // context rather than the activity's current one.
            AppUtils.setNavigationBarColor2(activity,
                    AppUtils.resolveColorAttr(appTheme.getThemedContext(
                            activity), R.attr.colorSurface));
            AppUtils.setLightStatusBars(activity,
                    activity.theme.lightStatusBars);

            Window window = activity.getWindow();
            if (window != null) {
                // A dim amount of 0 removes any darkening behind the window before it closes.
                window.setDimAmount(0);
            }
            Handler handler = activity.handler;
            if (handler != null) {
                // Passing null removes every pending callback and message on this handler.
                // Clearing the field afterwards keeps later code from reusing a handler that has
                // been emptied.
                handler.removeCallbacksAndMessages(null);
                activity.handler = null;
            }
            activity.progressBar.setVisibility(View.INVISIBLE);

            activity.scrollToSelectedTheme();

            activity.finish();
        }
    }
}
