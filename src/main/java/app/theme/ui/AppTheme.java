package app.theme.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.util.Arrays;
import java.util.List;

import software.pelvivia.android.mpd.R;
import theme.ThemeVariant;

/**
 * The app themes offered by the theme selection screen, stored by name (with the chosen variant
 * as "NAME:VARIANT"). A theme with two or more variants cycles through them when it is tapped
 * again while selected.
 */
public enum AppTheme {
    Light(R.string.theme_light, R.style.Theme_App_Light, true, null),
    Dark(R.string.theme_dark, R.style.Theme_App_Dark, false, ThemeVariant.values());

    public static final AppTheme DEFAULT = Light;

    /** The themes in the order the selection screen lists them. */
    public static final List<AppTheme> ENTRIES = Arrays.asList(values());

    public final int title;

    public final int style;

    public final boolean lightStatusBars;

    public final ThemeVariant[] variants;

    public ThemeVariant variant;

    AppTheme(int title, int style, boolean lightStatusBars, ThemeVariant[] variants) {
        this.title = title;
        this.style = style;
        this.lightStatusBars = lightStatusBars;
        this.variants = variants;
        this.variant = variants == null || variants.length == 0 ? null : variants[0];
    }

    /** A context that draws with this theme, for views shown before the theme is applied. */
    public Context getThemedContext(Context context) {
        return new ContextThemeWrapper(context, style);
    }

    /** Applies the chosen variant's overlay on top of this theme's style. */
    public void applyTo(Resources.Theme theme) {
        if (variant != null) {
            theme.applyStyle(variant == ThemeVariant.Black ? R.style.ThemeOverlay_App_Black : R.style.ThemeOverlay_App_Gray, true);
        }
    }
}
