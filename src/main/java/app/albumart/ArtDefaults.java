/*
 * Static shared defaults: a helper instance, an untyped map, and a placeholder collage built once
 * at class load from four empty slots.
 */
package app.albumart;

import android.graphics.Bitmap;

import widget.WidgetHelpers;

import java.util.HashMap;

public abstract class ArtDefaults {
    public final static WidgetHelpers utils;
    public final static HashMap cache;
    public final static Bitmap placeholder;

    static {
        utils = new WidgetHelpers();
        cache = new HashMap();
        placeholder = WidgetHelpers.makeCollage(ArtDefaults.utils, new CachedBitmap[4], 120);
    }
}
