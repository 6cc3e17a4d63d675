/*
 * One shared INSTANCE holds a reusable Rect and Paint, a tint list and an enabled flag that starts
 * false. Every user sees the same objects.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;

public final class PaintCache {
    public static final PaintCache INSTANCE = new PaintCache();
    public ColorStateList tintList;
    public final Rect bounds;
    public final Paint paint;
    public boolean enabled;

    public PaintCache() {
        this.enabled = false;
        this.bounds = new Rect();
        this.paint = new Paint();
    }
}
