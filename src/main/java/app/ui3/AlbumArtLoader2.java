/*
 * Loads album art into an ImageView and shows it. loadAlbumArt is the entry point. Without a
 * server it shows only a tag-based placeholder. With a server it reuses or creates a loader bound
 * to the view through a view tag. It then tries the in-memory art cache and otherwise starts an
 * asynchronous request, showing a path or tag placeholder meanwhile. The async callbacks only post
 * messages to this handler, which holds the view as its owner. dispatch then applies successful
 * art through applyAlbumArt, but only while this loader is still the one tagged on the view.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Message;
import android.widget.ImageView;

import app.albumart.AlbumArtCache;
import app.albumart.AlbumArtManager;
import app.albumart.CachedBitmap;
import app.albumart.ImageCallback;
import app.albumart.ImageSpec;
import app.config.AppSettings;
import app.config.PrefSnapshot;
import app.ui4.WeakOwnerHandler;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.view.AlbumArtImageView;
import widget.WidgetHelpers;

public final class AlbumArtLoader2 extends WeakOwnerHandler implements ImageCallback {
    /**
     * One shared transparent drawable is used to blank both layers of a reused TransitionDrawable.
     */
    public static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
    public final AlbumArtLoader imageSetter;
    public final PrefSnapshot artCache;
    public final ImageSpec request;

    public AlbumArtLoader2(ImageSpec request, ImageView imageView, AlbumArtLoader imageSetter) {
        super(imageView);
        this.request = request;
        this.imageSetter = imageSetter;
        // Snapshot of the settings change state at creation; loadAlbumArt compares it to decide
        // whether this loader can be reused.
        artCache = new PrefSnapshot(WidgetHelpers.getSettings());
        // Binding the loader to the view means a newer loader replaces this one, so late callbacks
        // for an old request fail the check in dispatch.
        imageView.setTag(R.id.tag_key_album_art_loader, this);
    }

    @Override
    public final void dispatch(final Message message, Object owner) {
        ImageView imageView = (ImageView) owner;
        AlbumArtLoader2 imageLoader = (AlbumArtLoader2) imageView.getTag(R.id.tag_key_album_art_loader);
        // only the loader currently bound to the view may update it
        if (this == imageLoader) {
            int what = message.what;
            switch (what) {
                // 2: the album art request succeeded
                case 2:
                    Object object = message.obj;
                    CachedBitmap art = (CachedBitmap) object;
                    final AlbumArtLoader setter = imageSetter;
                    // fade is false here, so an AlbumArtImageView receives true for its last flag,
                    // unlike the cache and placeholder paths, which pass fade true.
                    applyAlbumArt(imageView, art, FollowLevel.LevelAlbumArt, setter, false);
                    break;
            }
        }
    }

    /**
     * The setter is chosen in this order: one stored on the view under view_tag_id_image_setter,
     * then the one passed in. With neither, an AlbumArtImageView gets showArtwork and any other
     * view gets the raw bitmap.
     */
    public final void applyAlbumArt(ImageView imageView, CachedBitmap art, FollowLevel level, AlbumArtLoader setter, boolean fade) {
        Object tag = imageView.getTag(R.id.view_tag_id_image_setter);
        if (tag instanceof AlbumArtLoader) {
            setter = (AlbumArtLoader) tag;
        }

        if (null == setter) {
            if (imageView instanceof AlbumArtImageView) {
                ((AlbumArtImageView) imageView).showArtwork(art, request.mpdPath, level, !fade);
            }
            else {
                imageView.setImageBitmap(art.mBitmap);
            }
        }
        else {
            setter.load(imageView, art, request.mpdPath, level);
        }

        // postInvalidate can be called from any thread and forces a redraw after the image
        // changes.
        imageView.postInvalidate();
    }

    @Override
    public final void onRequestStarted(ImageSpec request) {
        // Each callback only posts a message, so all view work runs in dispatch on the handler's
        // looper.
        sendEmptyMessage(1);
    }

    @Override
    public final void onSuccess(CachedBitmap art, ImageSpec request) {
        obtainMessage(2, art).sendToTarget();
    }

    @Override
    public final void onError(ImageSpec request, Throwable error) {
        sendEmptyMessage(3);
    }

    public static void loadAlbumArt(Context context, MpdServer mpdServer, ImageSpec request, ImageView imageView, MpdTag altTag, AlbumArtLoader imageSetter) {
        // Clears a different tag key from the loader binding read below.
        imageView.setTag(R.id.view_tag_id_image_loader, null);

        final int width = request.targetSize.width;
        final int height = request.targetSize.height;

        // With no server only the tag placeholder is tried; if none exists the method ends and the
        // view is left as it was.
        if (null == mpdServer) {
            CachedBitmap thumbnail = AlbumArtCache.instance.getPlaceholder(context, altTag, width, height, false);
            if (null != thumbnail) {
                final String mpdPath = request.mpdPath;
                if (null != imageSetter) {
                    imageSetter.load(imageView, thumbnail, mpdPath, FollowLevel.LevelTag);
                } else {
                    imageView.setImageBitmap(thumbnail.mBitmap);
                    imageView.postInvalidate();
                }
                return;
            }
        }
        else {
            final AppSettings s = WidgetHelpers.getSettings();

            Object tag = imageView.getTag(R.id.tag_key_album_art_loader);
            AlbumArtLoader2 imageLoader = tag instanceof AlbumArtLoader2 ? (AlbumArtLoader2) tag : null;
            // reuse the bound loader only for the same request and unchanged settings
            if (imageLoader == null || !imageLoader.request.equals(request) || !s.changeNotifier.equals(imageLoader.artCache)) {
                imageLoader = new AlbumArtLoader2(request, imageView, imageSetter);
            }

            final ImageSpec workRequest = imageLoader.request;
            final int imageWidth = workRequest.targetSize.width;
            final int imageHeight = workRequest.targetSize.height;
            final boolean isArtValid = workRequest.isValid();
            // A non-empty cache path enables the path placeholder step below.
            final boolean isHint = !workRequest.getCachePath().isEmpty();

            // Both layers of a reused transition drawable are blanked so stale art does not show
            // through while new art loads.
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TransitionDrawable) {
                TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
                transitionDrawable.setDrawableByLayerId(0, TRANSPARENT_DRAWABLE);
                transitionDrawable.setDrawableByLayerId(1, TRANSPARENT_DRAWABLE);
            }

            if (isArtValid && mpdServer.hasAlbumArt()) {
                CachedBitmap thumbnail = null;
                if (mpdServer.hasAlbumArt()) {
                    AlbumArtManager mpdArtCache = mpdServer.albumArtCache;
                    if (mpdArtCache != null && workRequest.isValid()) {
                        thumbnail = mpdArtCache.loader.findInMemory(workRequest);
                    }
                }
                // A memory hit is shown at once and returns, so no server request is made.
                if (null != thumbnail) {
                    imageLoader.applyAlbumArt(imageView, thumbnail, FollowLevel.LevelAlbumArt, imageSetter, true);
                    return;
                }
                // There is no return after the request, so the placeholder steps below still run
                // and show something until the art arrives through onSuccess.
                mpdServer.requestAlbumArt(imageLoader, workRequest);
            }

            if (isHint) {
                CachedBitmap thumbnail = AlbumArtCache.instance.loadPathPlaceholder(workRequest);
                if (null != thumbnail) {
                    imageLoader.applyAlbumArt(imageView, thumbnail, FollowLevel.LevelPlaceholder, imageSetter, true);
                    return;
                }
            }

            // Last fallback: a placeholder built from the alternate tag at the request's size.
            CachedBitmap thumbnail = AlbumArtCache.instance.getPlaceholder(context, altTag, imageWidth, imageHeight, false);
            if (null != thumbnail) {
                imageLoader.applyAlbumArt(imageView, thumbnail, FollowLevel.LevelTag, imageSetter, true);
            }
        }
    }
}
