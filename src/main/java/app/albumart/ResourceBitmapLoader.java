/*
 * Decodes a bitmap resource through BitmapFactory with the options given at construction.
 */
package app.albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ResourceBitmapLoader extends BitmapSource {
    @Override
    public final Bitmap decodeBitmap(final Context context, final int inSampleSize) {
        // Overwrites the stored options on each call; a sample size of 4 yields a quarter of the
        // width and height.
        this.options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(context.getResources(), this.resId, this.options);
    }

    public ResourceBitmapLoader(final int resId, final BitmapFactory.Options options, final int width, final int height, final int flags, final boolean rasterize) {
        super(resId, options, width, height, flags, rasterize);
    }
}
