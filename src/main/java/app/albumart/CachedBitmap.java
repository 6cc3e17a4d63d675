/*
 * Holds a decoded bitmap together with its size before sampling, the sample size used, a dominant
 * color and a numeric code for where the image came from. One constructor copies the size and
 * color from a cache entry and keeps that entry. The other takes these values directly and leaves
 * the entry null.
 */
package app.albumart;

import android.graphics.Bitmap;

public final class CachedBitmap
{
    public final Bitmap mBitmap;

    public final int mOriginalWidth;
    public final int mOriginalHeight;
    public final int mSampleSize;
    public final int mDominantColor;
    public final int mImageSource;
    public final CacheEntry mCacheEntry;

    public CachedBitmap(Bitmap bitmap, CacheEntry src, int sampleSize, int source)
    {
        mBitmap = bitmap;
        mOriginalWidth = src.width;
        mOriginalHeight = src.height;
        mSampleSize = sampleSize;
        // The dominant color is taken from the entry's color.
        mDominantColor = src.color;
        mImageSource = source;
        mCacheEntry = src;
    }

    public CachedBitmap(Bitmap bitmap, int width, int height, int sampleSize, int dominantColor, int source)
    {
        mBitmap = bitmap;
        mOriginalWidth = width;
        mOriginalHeight = height;
        mSampleSize = sampleSize;
        mDominantColor = dominantColor;
        mImageSource = source;
        mCacheEntry = null;
    }

    @Override
    public String toString()
    {
        // Prints the bitmap's current size next to the original size. mBitmap must not be null
        // here.
        return "CachedBitmap{" +
                "mBitmap= ( " + mBitmap.getWidth() + " x " + mBitmap.getHeight() + " ) " +
                ", mOriginalWidth=" + mOriginalWidth +
                ", mOriginalHeight=" + mOriginalHeight +
                ", mSampleSize=" + mSampleSize +
                ", mDominantColor=" + Integer.toHexString(mDominantColor) +
                ", mImageSource=" + toString(mImageSource) +
                ", mCacheEntry=" + mCacheEntry +
                '}';
    }

    /**
     * Maps a source code to a label for logging. Codes 1 to 6 have names, and any other value,
     * including 0, prints "null".
     */
    private static String toString(int imageSource)
    {
        switch (imageSource)
        {
            case 6:
                return "Collage";
            case 3:
                return "Drawable";
            case 5:
                return "FileCache";
            case 4:
                return "MemCache";
            case 2:
                return "Resource";
            case 1:
                return "Unknown";
            default:
                return "null";
        }
    }
}
