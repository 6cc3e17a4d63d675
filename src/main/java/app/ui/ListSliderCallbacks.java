/*
 * Hooks for creating the slider thumb drawable and for reporting a scroll offset, each taking two
 * ints.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public interface ListSliderCallbacks {
    Drawable createThumb(int i, int i2);

    void setScrollOffset(int i, int i2);
}
