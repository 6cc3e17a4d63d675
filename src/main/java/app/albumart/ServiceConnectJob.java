package app.albumart;

import android.os.Looper;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine block that loads one cache entry's image from the disk cache at the given size and
 * hands it to the callback on the looper's thread.
 */
public final class ServiceConnectJob implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    public final CacheEntry cacheEntry;
    public final ImageSize imageSize;
    public final ImageLoadCallback callback;
    public final Looper looper;
    public final AlbumArtCache2 cache;

    public ServiceConnectJob(final CacheEntry cacheEntry, final ImageSize imageSize, final ImageLoadCallback callback, final Looper looper, final AlbumArtCache2 cache, final Continuation<?> completion) {
        this.cacheEntry = cacheEntry;
        this.imageSize = imageSize;
        this.callback = callback;
        this.looper = looper;
        this.cache = cache;
    }

    @Override
    public Object invoke(final CoroutineScope scope, final Continuation<? super kotlin.Unit> continuation) {
        return ServiceConnectJobKt.runServiceConnect(this.cacheEntry, this.imageSize, this.callback, this.looper, this.cache, continuation);
    }
}
