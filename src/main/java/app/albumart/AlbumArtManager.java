/*
 * Front end for album art: it owns one AlbumArtCache2, starts a warmup coroutine in the cache's
 * scope when built, and passes observe and load requests to the cache as launched coroutines, so
 * callers never wait. Three ListenerDispatcher instances of kinds 0, 1 and 2 route finished,
 * cancelled and started events to LoadListener observers.
 */
package app.albumart;

import android.content.Context;

import app.callbacks.DispatchCallback;
import app.common.UserAgent;
import app.ui4.ObserverList;

import software.pelvivia.android.mpd.server.MpdServer;

public final class AlbumArtManager extends ObserverList {
    public static final int INITIAL_FLAGS = 0;
    public final ListenerDispatcher firstDispatcher;
    public final ListenerDispatcher secondDispatcher;
    public final ListenerDispatcher thirdDispatcher;
    public final AlbumArtCache2 loader;

    public AlbumArtManager(final Context context, final MpdServer server) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.loader = new AlbumArtCache2(this, server, context);
        // EmptyCoroutineContext adds nothing, so the warmup runs on whatever dispatcher the
        // cache's scope carries.
        kotlinx.coroutines.BuildersKt.launch(this.loader.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheWarmupCoroutine(this.loader, null, 2));
        this.firstDispatcher = new ListenerDispatcher(this, 0);
        this.secondDispatcher = new ListenerDispatcher(this, 1);
        this.thirdDispatcher = new ListenerDispatcher(this, 2);
    }

    public final void observe(final DispatchCallback dispatchCallback) {
        AlbumArtCache2 loader;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dispatchCallback, "callback");
        loader = this.loader;
        loader.getClass();
        // Runs on the cache's own dispatcher, unlike load, which uses the scope's default context.
        kotlinx.coroutines.BuildersKt.launch(loader.scope, loader.dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new androidx.lifecycle.q_2(loader, dispatchCallback, null, 2));
    }

    public final void load(final ImageCallback imageCallback, final ImageSpec imageSpec) {
        AlbumArtCache2 loader;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageSpec, "imageSpec");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageCallback, "listener");
        final String userAgent = UserAgent.USER_AGENT;
        loader = this.loader;
        loader.getClass();
        // The spec and callback travel in one holder tagged 6 so a single coroutine argument
        // carries both; the caller gets the result only through the callback.
        kotlinx.coroutines.BuildersKt.launch(loader.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new androidx.lifecycle.q_2(loader, new app.dispatch.MultiPurposeHolder(6, imageSpec, imageCallback), null, 3));
    }
}
