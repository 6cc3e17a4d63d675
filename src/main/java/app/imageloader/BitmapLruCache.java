package app.imageloader;

import androidx.collection.LruCache;

/**
 * Configuration for caching Bitmaps.
 * The size of a bitmap is its allocation byte count.
 */
public final class BitmapLruCache extends LruCache<CacheKey, CacheValue> {
    public BitmapLruCache() {
        // Capacity is 16 * 1024 * 1024 = 16,777,216 bytes, counted by sizeOf.
        super(16 * 1024 * 1024);
    }

    @Override
    protected int sizeOf(CacheKey key, CacheValue value) {
        // Charges each entry its bitmap's allocation size, not the file size on disk.
        return value.bitmap.getAllocationByteCount();
    }
}
