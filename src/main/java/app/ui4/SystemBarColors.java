package app.ui4;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * The navigation bar color and light status bar flag of an activity's theme, read once when made,
 * so they can be put back after a screen has changed them.
 */
public final class SystemBarColors {
    public final int navigationColor;
    public final boolean isLightStatusBarEnabled;

    public SystemBarColors(Activity activity) {
        // Attribute ids in ascending order, as obtainStyledAttributes expects.
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.navigationBarColor, android.R.attr.windowLightStatusBar});
        navigationColor = a.getColor(0, Color.BLACK);
        isLightStatusBarEnabled = a.getBoolean(1, false);
        a.recycle();
    }
}
