/*
 * Base for album art loaders that receive Android messages on a handler holding its AlbumArtCache2
 * weakly. handleMessage copies each message and launches a coroutine on the cache's scope and
 * dispatcher, where MessageTask hands the copy and the cache to the subclass's dispatch. If the
 * cache has been collected, a TaskRunnable with code 22 goes to the app executor instead. Each
 * loader is bound to one MPD path, cache entry and server.
 */
package app.albumart;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.TaskRunnable;
import app.ui4.WeakOwnerHandler;
import tasks.MessageTask;
import app.ui.MiscUtilsKt;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;

import widget.WidgetHelpers;

public abstract class AlbumArtLoaderBase extends WeakOwnerHandler implements Labeled {
    /**
     * Simple class name resolved through Kotlin reflection, for use as a log tag.
     */
    public static final String TAG = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AlbumArtLoaderBase.class).getSimpleName();
    public final String mpdPath;
    public final CacheEntry cacheEntry;
    public final MpdServer server;
    public final int maxSize;
    public final ArrayList<LoadRequest> loadListeners;
    public int count;

    public AlbumArtLoaderBase(final AlbumArtCache2 cache, final String mpdPath, final CacheEntry cacheEntry, final MpdServer server) {
        super(cache);
        this.mpdPath = mpdPath;
        this.cacheEntry = cacheEntry;
        this.server = server;
        final MpdStandaloneApp standaloneApp = MpdStandaloneApp.instance;
        // Read once here, so a later change to the client's limit does not reach loaders already
        // built.
        this.maxSize = WidgetHelpers.getClient().getMaxArtSize();
        this.loadListeners = new ArrayList<>(1);
    }

    @Override
    public final void handleMessage(final Message message) {
        AlbumArtCache2 cache;
        Message message2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "msg");
        // The owner is held weakly, so null means the cache is gone and the reply cannot be
        // delivered to it.
        cache = (AlbumArtCache2) ((WeakOwnerHandler)this).ownerRef.get();
        if (cache == null) {
            final MpdStandaloneApp standaloneApp = MpdStandaloneApp.instance;
            WidgetHelpers.getApp().execute(new TaskRunnable(22, this));
            return;
        }
        // copy the message, the original is recycled once this call returns
        message2 = Message.obtain();
        message2.what = message.what;
        message2.obj = message.obj;
        message2.arg1 = message.arg1;
        message2.arg2 = message.arg2;
        message2.setData(message.getData());
        message2.replyTo = message.replyTo;
        message2.setTarget(message.getTarget());
        final MessageTask task = new MessageTask(this, message2, cache, 1);
        kotlinx.coroutines.BuildersKt.launch(cache.scope, cache.dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new app.favorites.BackgroundJob(task, null, 1));
    }

    @Override
    public final String toString() {
        List list;
        final StringBuilder sb = new StringBuilder();
        sb.append("AlbumArtLoaderBase(mMpdPath='").append(this.mpdPath).append("', cacheEntry=").append(this.cacheEntry).append(", mServer=").append(this.server).append(", mMaxSize=").append(this.maxSize).append(", mLoadListeners=");
        // The list is copied under its own lock, so the printed list is a consistent snapshot with
        // respect to other code holding that lock.
        synchronized (this.loadListeners) {
            list = kotlin.collections.CollectionsKt.toList(this.loadListeners);
        }
        return MiscUtilsKt.appendIntAndString(sb.append(list).append(", mCount="), this.count, ")");
    }

    public abstract void loadArt();

    /** Handles a reply with the cache that owns this loader; run by MessageTask. */
    public abstract void dispatch(Message msg, AlbumArtCache2 cache);

    /**
     * Untyped bridge for the handler base; the cast throws ClassCastException if the owner is not
     * an AlbumArtCache2.
     */
    @Override
    public final void dispatch(final Message msg, final Object cache) {
        dispatch(msg, (AlbumArtCache2) cache);
    }

}
