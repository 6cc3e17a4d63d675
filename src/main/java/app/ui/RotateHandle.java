/*
 * Holds the geometry of a rotate handle placed around origin. updateHandles places a pivot and an
 * anchor, then rotates both about origin in 120-degree steps to get the remaining points, and sets
 * bounds from those points or from the size fields. The four paints share the same black,
 * anti-aliased, fill-and-stroke setup. Changes to gap, width, height, compact or rotated take
 * effect only when updateHandles is called again.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public final class RotateHandle {

    public final PointF origin;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint shadowPaint;
    public final Paint accentPaint;
    public final RectF bounds = new RectF();
    public final boolean enabled;

    public float height;
    public float width;
    public float strokeWidth;
    public float gap;
    public boolean compact = true;
    public boolean rotated = false;

    public float angle = 0;
    public PointF pivot;
    public PointF anchorA, anchorB, anchorC;
    public PointF tipA, tipB;

    public RotateHandle(
            PointF origin) {
        enabled = true;
        this.origin = origin;

        gap = 8;
        width  = 24;
        height = 24;
        strokeWidth = 2f;

        fillPaint = createPaint();
        strokePaint = createPaint();
        shadowPaint = createPaint();
        accentPaint = createPaint();

        updateHandles();
    }

    public final void updateHandles() {

        // The pivot sits gap pixels to the right of origin; with the default 8 and origin (0,0) it
        // is (8,0).
        pivot = new PointF(origin.x + gap, origin.y);

        // The point width to the right of origin, rotated 30 degrees about the pivot, becomes
        // anchorB. The two trailing zeros only size the array for the four-value mapping below.
        float[] pts = new float[]{origin.x + width, origin.y, 0, 0};
        Matrix rotateA = new Matrix();
        rotateA.preRotate(30, pivot.x, pivot.y);
        rotateA.mapPoints(pts);
        anchorB = new PointF(pts[0], pts[1]);

        // Rotating pivot and anchor by 120 degrees around the origin twice yields the other two corners.
        Matrix rotateB = new Matrix();
        rotateB.preRotate(120, origin.x, origin.y);

        pts[0] = pivot.x;
        pts[1] = pivot.y;
        pts[2] = anchorB.x;
        pts[3] = anchorB.y;
        // pts is mapped in place, so the second mapPoints call below turns the first result by
        // another 120 degrees, to 240 in total.
        rotateB.mapPoints(pts);
        anchorA = new PointF(pts[0], pts[1]);
        tipB = new PointF(pts[2], pts[3]);

        rotateB.mapPoints(pts);
        anchorC = new PointF(pts[0], pts[1]);
        tipA = new PointF(pts[2], pts[3]);

        // Bounds follow the computed points only when both compact and rotated are false.
        // Otherwise bounds is a square of half the larger side around origin, 24 by 24 with the
        // defaults.
        if (!compact && !rotated) {
            bounds.left   = tipB.x;
            bounds.top    = tipA.y;
            bounds.right  = anchorB.x;
            bounds.bottom = tipB.y;
        } else {
            float max = Math.max(height, width) / 2;
            bounds.left   = origin.x - max;
            bounds.top    = origin.y - max;
            bounds.right  = origin.x + max;
            bounds.bottom = origin.y + max;
        }
    }

    /**
     * Each call returns a new Paint, so the four paint fields can be changed independently.
     */
    public static Paint createPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(1);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(Color.argb(255, 0, 0, 0));
        return p;
    }
}
