package cache;

import androidx.collection.LruCache;

/**
 * Small least-recently-used map where every entry counts as one, so the size given is the number
 * of entries kept.
 */
public final class JobHandle extends LruCache<Object, Object> {

    public JobHandle(final int maxEntries) {
        super(maxEntries);
    }
}
