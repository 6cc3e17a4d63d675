/*
 * Maps track info to QueueItem objects through an LRU cache of up to 100 entries, keyed by file
 * and id. Lookup keys are reused from a pool of the same size. On a miss, the queue resolves a new
 * item and the key stays in the cache. On a hit, the cached item receives the fresh track info and
 * the key goes back to the pool. The method is synchronized, so callers use the pool and cache one
 * at a time.
 */
package app.ui3;

import android.util.LruCache;

import androidx.core.util.Pools;

import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.Command;

public final class TrackInfoCache {

    public final PlayerQueue queue;
    public final LruCache trackCache;
    public final Pools.SimplePool keyPool;

    public TrackInfoCache(PlayerQueue queue) {
        this.queue = queue;
        this.trackCache = new LruCache(100);
        this.keyPool = new Pools.SimplePool(100);
    }

    public final synchronized QueueItem obtainTrack(Command.TrackInfo track) {
        QueueItem result;
        String trackString = track.file;
        int trackId = track.Id;
        // acquire returns null when the pool is empty, and a new key is built instead.
        Object obj = this.keyPool.acquire();
        CacheKey key;
        if (obj == null) {
            key = new CacheKey();
            key.file = trackString;
            key.trackId = trackId;
        } else {
            key = (CacheKey) obj;
            key.file = trackString;
            key.trackId = trackId;
        }
        LruCache lruCache = this.trackCache;
        Object obj2 = lruCache.get(key);
        if (obj2 == null) {
            QueueItem result2 = this.queue.resolveItem(track);
            // The key passed here is now held by the cache, so it must not be released or reused.
            lruCache.put(key, result2);
            result = result2;
        } else {
            result = (QueueItem) obj2;
            result.setTrackInfo(track);
            // The lookup key is not stored, return it to the pool
            this.keyPool.release(key);
        }
        return result;
    }
}
