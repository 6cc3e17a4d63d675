package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Theme look-ups for views that pick their colours from theme attributes.
 */
public final class ThemeSupport {

    private ThemeSupport() {
    }

    /**
     * The resource id the theme attribute points to, or 0 when the theme does not set it or sets
     * it to a plain value.
     */
    public static int resolveResourceIdAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId;
        }
        return 0;
    }

    /**
     * A mutated copy of the drawable tinted with the colour resource; a colour id of 0 leaves it
     * untinted.
     */
    public static Drawable tintedDrawable(Context context, int drawableRes, int colorRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        if (colorRes != 0) {
            drawable.setTintList(AppCompatResources.getColorStateList(context, colorRes));
        }
        return drawable;
    }
}
