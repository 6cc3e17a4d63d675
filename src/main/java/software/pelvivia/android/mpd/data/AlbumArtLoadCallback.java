/*
 * Receives the result of an album art load and shows it in the image view stored at construction;
 * the view passed to load is not used. A placeholder level swaps in a placeholder bitmap from the
 * shared cache at the stored size. A null bitmap hides the view. Otherwise the view is shown and,
 * if it is an AlbumArtImageView, given the bitmap, its source and the level.
 */
package software.pelvivia.android.mpd.data;

import android.content.Context;
import android.widget.ImageView;

import app.albumart.AlbumArtCache;
import app.albumart.CachedBitmap;
import app.albumart.ImageSize;
import app.ui3.AlbumArtLoader;
import app.ui3.FollowLevel;
import app.common.UserAgent;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.view.AlbumArtImageView;

public final class AlbumArtLoadCallback implements AlbumArtLoader {
    public final ImageSize dimensions;
    public final ImageView imageView;
    public final Context context;

    public AlbumArtLoadCallback(ImageView imageView, Context context, ImageSize imageSize) {
        this.imageView = imageView;
        this.context = context;
        this.dimensions = imageSize;
    }

    @Override // app.ui3.AlbumArtLoader
    public final void load(ImageView view, CachedBitmap cachedBitmap, String source, FollowLevel followLevel) {
        String userAgent = UserAgent.USER_AGENT;
        // For the placeholder level the incoming bitmap is discarded, and showArtwork's last
        // argument becomes false.
        boolean isPlaceholder = followLevel == FollowLevel.LevelPlaceholder;
        if (isPlaceholder) {
            cachedBitmap = AlbumArtCache.instance.getPlaceholder(this.context, MpdTag.album, this.dimensions.width, this.dimensions.height, false);
        }
        ImageView target = this.imageView;
        if (cachedBitmap == null) {
            // 8 is View.GONE, so a missing bitmap collapses the view instead of leaving an empty
            // slot.
            target.setVisibility(8);
            return;
        }
        // 0 is View.VISIBLE, which undoes an earlier hide of the same view.
        target.setVisibility(0);
        if (target instanceof AlbumArtImageView) {
            ((AlbumArtImageView) target).showArtwork(cachedBitmap, source, followLevel, !isPlaceholder);
        }
    }
}
