/*
 * Holder pairing a decoded bitmap with the cache entry that describes it.
 */
package app.albumart;

import android.graphics.Bitmap;

public final class CachedImage {
    public Bitmap bitmap;
    public CacheEntry entry;
}
