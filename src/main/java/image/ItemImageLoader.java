package image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.albumart.AlbumArtManager;
import app.albumart.CachedBitmap;
import app.albumart.ImageCallback;
import app.albumart.ImageSpec;
import app.image.state.ItemImageState;
import imagestate.ImageOptions;
import imagestate.StateItem;
import imagestate.StateListener;
import software.pelvivia.android.mpd.server.MpdServer;

/**
 * Loads the cover art of one queue item or track (an ItemImageState) from its server's album art
 * cache and hands it to the listener on the main thread. A loader serves one request; its owner
 * makes a new one for the next state, and the listener drops results of loaders it no longer
 * holds. Without a track, server or album art support the listener is told to show its
 * placeholder.
 */
public final class ItemImageLoader implements StateItem, ImageCallback {
    public final Context context;
    public final StateListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ItemImageState request;

    public ItemImageLoader(Context context, StateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void load(ItemImageState state) {
        this.request = state;
        MpdServer server = state.getMpdServer();
        String file = state.getTrackInfo() != null ? state.getTrackInfo().file : null;
        AlbumArtManager cache = server != null ? server.albumArtCache : null;
        if (file == null || cache == null || !server.hasAlbumArt()) {
            deliver(null);
            return;
        }
        ImageSpec spec = ImageSpec.albumSpec(file, state.getImageSize(), state.getImageSize());
        CachedBitmap cached = spec.isValid() ? cache.loader.findInMemory(spec) : null;
        if (cached != null) {
            deliver(cached);
        } else {
            cache.load(this, spec);
        }
    }

    private void deliver(CachedBitmap cached) {
        handler.post(() -> {
            if (listener.matchesState(this)) {
                listener.setCoverArt(cached != null ? cached.mBitmap : null, new ImageOptions(cached == null));
            }
        });
    }

    @Override
    public final void onRequestStarted(ImageSpec imageSpec) {
    }

    @Override
    public final void onSuccess(CachedBitmap cachedBitmap, ImageSpec imageSpec) {
        deliver(cachedBitmap);
    }

    @Override
    public final void onError(ImageSpec imageSpec, Throwable error) {
        deliver(null);
    }
}
