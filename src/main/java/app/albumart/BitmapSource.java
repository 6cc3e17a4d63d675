package app.albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A drawable resource that can be decoded to a bitmap, with its full size and dominant colour
 * known beforehand.
 */
public abstract class BitmapSource {
    public final int resId;
    public final BitmapFactory.Options options;
    public final int width;
    public final int height;
    public final int dominantColor;
    // draw the drawable into a bitmap instead of decoding the resource
    public final boolean rasterize;

    public BitmapSource(final int resId, final BitmapFactory.Options options, final int width, final int height, final int dominantColor, final boolean rasterize) {
        this.resId = resId;
        this.options = options;
        this.width = width;
        this.height = height;
        this.dominantColor = dominantColor;
        this.rasterize = rasterize;
    }

    public abstract Bitmap decodeBitmap(Context context, int inSampleSize);
}
