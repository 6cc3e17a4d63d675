package app.albumart;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine block that runs one CacheOperation (kind 0 clear, 1 close, 2 open, 3 reload size
 * limited, 4 reload all) on the cache's own dispatcher; launched on the cache's scope.
 */
public final class CacheWarmupCoroutine implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    public final AlbumArtCache2 loader;
    public final int kind;

    public CacheWarmupCoroutine(final AlbumArtCache2 loader, final Continuation<?> completion, final int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public Object invoke(final CoroutineScope scope, final Continuation<? super kotlin.Unit> continuation) {
        return CacheWarmupCoroutineKt.cacheWarmupCoroutine(this.loader, this.kind).invoke(scope, continuation);
    }
}
