/*
 * Html image getter that returns the same placeholder Drawable for every image source and ignores
 * the source string.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.text.Html;

public final class FixedDrawableImageGetter implements Html.ImageGetter {
    public final Drawable placeholder;

    public FixedDrawableImageGetter(Drawable placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public final Drawable getDrawable(String s) {
        return placeholder;
    }
}
