package app.albumart;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine block for the album-art debug screen's menu: clears (kind 0) or reloads (kind 1) the
 * cache entries of one path.
 */
public final class ArtLoadCoroutine implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    public final String path;
    public final AlbumArtManager manager;
    public final AlbumArtDebugFragment fragment;
    public final int kind;

    public ArtLoadCoroutine(final String path, final AlbumArtManager manager, final AlbumArtDebugFragment fragment, final Continuation<?> completion, final int kind) {
        this.path = path;
        this.manager = manager;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Object invoke(final CoroutineScope scope, final Continuation<? super kotlin.Unit> continuation) {
        return ArtLoadCoroutineKt.artLoadCoroutine(this.path, this.manager, this.fragment, this.kind).invoke(scope, continuation);
    }
}
