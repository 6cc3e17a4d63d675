package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Tints drawables with colours taken from the theme.
 */
public final class TintUtils {
    private TintUtils() {
    }

    /**
     * Tints the drawable with the colour the theme gives the attribute. An attribute the theme
     * lacks leaves the drawable as it is.
     */
    public static void setTintFromResource(Context context, Drawable drawable, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return;
        }
        int color = value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        drawable.setTint(color);
    }
}
