package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Paint, colours and bounds of the play-state bar drawn at a list row's start. One instance is
 * shared by every ListItemHolder and set up by the first of them.
 */
public final class IndicatorStyle {
    public static final IndicatorStyle INSTANCE = new IndicatorStyle();

    public boolean initialized;
    public final Paint paint = new Paint();
    public ColorStateList colors;
    public final Rect bounds = new Rect();
}
