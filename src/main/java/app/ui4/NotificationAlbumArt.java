/*
 * Keeps the album art shown in the streaming service's notification. onSuccess takes a loaded
 * bitmap only when its cache key equals currentTitle, then clears currentTitle so a later result
 * for that key is ignored. setAlbumArt stores the bitmap and, when it has changed, asks
 * HttpStreamingService to rebuild metadata from the current track read from the server connection.
 * listener is an ImageSpecHandler built around this callback, and artSize is the big notification
 * art size in pixels.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.albumart.CacheEntry;
import app.albumart.CachedBitmap;
import app.albumart.ImageCallback;
import app.albumart.ImageSpec;
import app.albumart.ImageSpecHandler;
import app.common.UserAgent;
import app.ui2.MultiCallback;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;

public final class NotificationAlbumArt implements ImageCallback {
    public final Context context;
    /**
     * Cache key of the image being awaited; it is set to null after a match.
     */
    public String currentTitle;
    public final int artSize;
    public Bitmap albumArt;
    public final MultiCallback serviceHolder;
    public final ImageSpecHandler listener;

    public NotificationAlbumArt(Context context, MultiCallback serviceHolder) {
        this.context = context;
        this.serviceHolder = serviceHolder;
        artSize =
                context.getResources().getDimensionPixelSize(R.dimen.notification_big_album_art_size);
        listener = new ImageSpecHandler(this);
    }

    @Override
    public final void onRequestStarted(ImageSpec spec) {
    }

    @Override
    public final void onError(ImageSpec spec, Throwable t) {
    }

    @Override
    public final void onSuccess(CachedBitmap cachedBitmap, ImageSpec spec) {
        CacheEntry cacheEntry = cachedBitmap.mCacheEntry;
        // A bitmap with no cache entry has a null key, and TextUtils.equals treats two nulls as
        // equal, so such a bitmap is accepted while currentTitle is null.
        String albumArtKey = cacheEntry != null
                ? cacheEntry.key
                : null;

        boolean equals = TextUtils.equals(currentTitle, albumArtKey);
        String userAgent = UserAgent.USER_AGENT;
        if (equals) {
            currentTitle = null;
            setAlbumArt(cachedBitmap.mBitmap);
        }
    }

    public final void setAlbumArt(Bitmap albumArt) {
        // Bitmaps are compared by identity: passing the same bitmap again does no refresh, while a
        // new bitmap with the same pixels does.
        if (albumArt != this.albumArt) {
            this.albumArt = albumArt;
            MultiCallback serviceHolder = this.serviceHolder;
            if (serviceHolder != null) {
                // The holder's target is cast to HttpStreamingService; a target of any other type
                // throws ClassCastException.
                HttpStreamingService service = (HttpStreamingService) serviceHolder.target;
                MpdServer client = service.serverConnection;
                // Any step of the chain from connection to current track may be null, and then the
                // metadata is not refreshed even though albumArt has changed.
                if (client != null) {
                    ServerStatus serverStat = client.serverStats;
                    if (serverStat != null) {
                        Command.TrackInfo currentTrack = serverStat.currentTrack;
                        if (currentTrack != null)
                            service.updateMetadata(currentTrack);
                    }
                }
            }
        }
    }
}
