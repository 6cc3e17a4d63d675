/*
 * Value stored in BitmapLruCache, which weighs each entry by the bitmap's allocation byte count
 * against a total of 16 MiB. The value keeps the decoded bitmap together with the source image's
 * full dimensions, the sample size used and a colour. equals and hashCode cover all five fields.
 */
package app.imageloader;

import android.graphics.Bitmap;

import java.util.Objects;

/**
 * The unit of caching, which gets stored in the cache.
 */


public final class CacheValue {
    public final Bitmap bitmap;
    /*
     * Width of the source image.
     */
    public final int sourceWidth;
    /*
     * Height of the source image.
     */
    public final int sourceHeight;
    /**
     * The same sample size is also part of CacheKey, so a key and its value should carry matching
     * numbers.
     */
    public final int sampleSize;
    public final int color;

    public CacheValue(Bitmap bitmap, int sourceWidth, int sourceHeight, int sampleSize, int color) {
        this.bitmap = bitmap;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.sampleSize = sampleSize;
        this.color = color;
    }

    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CacheValue))
            return false;
        CacheValue that = (CacheValue) other;
        if (!Objects.equals(this.bitmap, that.bitmap))
            return false;
        if (this.sourceWidth != that.sourceWidth)
            return false;
        if (this.sourceHeight != that.sourceHeight)
            return false;
        if (this.sampleSize != that.sampleSize)
            return false;
        if (this.color != that.color)
            return false;
        return true;
    }

    public final int hashCode() {
        // bitmap is dereferenced directly, so a CacheValue with a null bitmap cannot be hashed or
        // used as a map key.
        return ((((this.bitmap.hashCode() * 31 + this.sourceWidth) * 31
                + this.sourceHeight) * 31 + this.sampleSize) * 31) + this.color;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CacheValue(bitmap=");
        sb.append(this.bitmap).append(", sourceWidth=").append(this.sourceWidth).append(", sourceHeight=")
                .append(this.sourceHeight).append(", sampleSize=").append(this.sampleSize).append(", color=")
                .append(this.color).append(")");
        return sb.toString();
    }
}
