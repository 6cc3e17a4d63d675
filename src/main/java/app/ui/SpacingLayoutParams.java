/*
 * Margin layout params that add nothing of their own, offering the usual constructors from XML
 * attributes, from a width and height, or copied from other params.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class SpacingLayoutParams extends ViewGroup.MarginLayoutParams {

    public SpacingLayoutParams(Context c, AttributeSet attributeSet) {
        super(c, attributeSet);
    }

    public SpacingLayoutParams(int arg1, int arg2) {
        super(arg1, arg2);
    }

    public SpacingLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
