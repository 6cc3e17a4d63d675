package graphics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import software.pelvivia.android.mpd.R;

/**
 * Colour and icon helpers shared by the screens: the theme's icon tint, tinted drawables and the
 * selection menus of the action modes.
 */
public final class ColorMath {

    private ColorMath() {
    }

    /** The colour list icons are tinted with: the theme's colorControlNormal. */
    public static ColorStateList getColorStateFor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorControlNormal});
        try {
            ColorStateList colors = a.getColorStateList(0);
            return colors != null ? colors : ColorStateList.valueOf(0xff757575);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList iconTint(Context context) {
        return getColorStateFor(context);
    }

    /** The tint of icons drawn beside text (compound drawables). */
    public static ColorStateList getTextIconTint(Context context) {
        return getColorStateFor(context);
    }

    /** The theme's primary text colour. */
    public static int textColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            return a.getColor(0, 0xff000000);
        } finally {
            a.recycle();
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** Tints the drawable in place with the icon tint; a null drawable is left alone. */
    public static void applyTint(Context context, Drawable drawable) {
        if (drawable != null) {
            DrawableCompat.setTintList(drawable, iconTint(context));
        }
    }

    public static void tint(Context context, Drawable drawable) {
        applyTint(context, drawable);
    }

    public static void tintDrawable(Context context, Drawable drawable) {
        applyTint(context, drawable);
    }

    /** Tints the icons of a menu; only a MenuBuilder knows its context. */
    public static void tintMenu(Menu menu) {
        if (!(menu instanceof MenuBuilder)) {
            return;
        }
        Context context = ((MenuBuilder) menu).getContext();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = DrawableCompat.wrap(icon.mutate());
                applyTint(context, icon);
                item.setIcon(icon);
            }
        }
    }

    public static void tintMenuIcons(Menu menu) {
        tintMenu(menu);
    }

    public static void prepareMenu(Menu menu) {
        tintMenu(menu);
    }

    /**
     * Shows "select all" while some items are unselected and "clear selection" while some are
     * selected. Returns true: the action mode's menu is always updated.
     */
    public static boolean prepareMenu(Menu menu, int selectedCount, int itemCount) {
        MenuItem selectAll = menu.findItem(R.id.action_select_all);
        if (selectAll != null) {
            selectAll.setVisible(selectedCount < itemCount);
        }
        MenuItem clearSelection = menu.findItem(R.id.action_clear_selection);
        if (clearSelection != null) {
            clearSelection.setVisible(selectedCount > 0);
        }
        return true;
    }

    public static boolean updateSelectionMenu(Menu menu, int selectedCount, int itemCount) {
        return prepareMenu(menu, selectedCount, itemCount);
    }

    /** The colour at fraction between from (0) and to (1). */
    public static int blend(float fraction, int from, int to) {
        return ColorUtils.blendARGB(from, to, fraction);
    }
}
