/*
 * Holds a shared translucent overlay colour with alpha 10 of 255.
 */
package app.ui4;

import android.graphics.Color;

public abstract class ThemeColors {

    public static final int OVERLAY_COLOR = Color.argb(10, 0, 37, 115);
}
