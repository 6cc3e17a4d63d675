package app.ui4;

import android.graphics.Rect;

/**
 * Scratch geometry shared by main-thread view code, so hit tests and bounds lookups allocate
 * nothing. Its contents are only valid until the next user.
 */
public final class ViewGeometry {
    public static final Rect tempRect = new Rect();

    private ViewGeometry() {
    }
}
