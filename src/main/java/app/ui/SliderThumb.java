package app.ui;

import android.graphics.drawable.Drawable;

/**
 * The icon a list slider draws in the zone that a slid row uncovers.
 */
public abstract class SliderThumb extends Drawable {
}
