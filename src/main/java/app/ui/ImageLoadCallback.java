/*
 * Routes a loaded album-art bitmap to one of three targets chosen by kind: 0 a CurrentTrackView, 1
 * a HeaderFragment, any other value a PlayerViewHolder. Kind 0 hands everything to
 * CurrentTrackView.onBitmapLoaded. The other two draw only when the image view is the target's own
 * album-art view, so a load for some other view changes nothing.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

import app.albumart.CachedBitmap;
import app.common.UserAgent;
import app.ui2.HeaderFragment;
import app.ui3.AlbumArtLoader;
import app.ui3.FollowLevel;

import home.PlayerViewHolder;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.view.AlbumArtImageView;
import software.pelvivia.android.mpd.view.CurrentTrackView;

public final class ImageLoadCallback implements AlbumArtLoader {
    public final int kind;
    /**
     * Cast inside load according to kind, so it must be of the type that kind expects or the cast
     * throws ClassCastException.
     */
    public final Object target;

    public ImageLoadCallback(int i, Object obj)
    {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void load(ImageView imageView, CachedBitmap bitmap, String str, FollowLevel followLevel) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                CurrentTrackView.onBitmapLoaded((CurrentTrackView) target, imageView, bitmap, str, followLevel);
                return;
            case 1: {
                HeaderFragment headerFragment = (HeaderFragment) target;
                if (imageView instanceof AlbumArtImageView) {
                    Context context = headerFragment.getContext();
                    // A null context means the fragment is not attached, so nothing is drawn.
                    if (context != null && imageView == headerFragment.albumArtView) {
                        // Ordinals 0 and 1 show the placeholder icon from viewInfo.iconRes, and 2
                        // and 3 show the artwork. Any other ordinal changes nothing.
                        int ordinal = followLevel.ordinal();
                        if (ordinal != 0 && ordinal != 1) {
                            if (ordinal == 2 || ordinal == 3) {
                                headerFragment.albumArtView.showArtwork(bitmap, str, followLevel, true);
                                ImageView imageView2 = headerFragment.albumArtView;
                                Intrinsics.checkNotNullParameter(imageView2, "imageView");
                                // Removes any tint so the artwork is drawn in its own colours.
                                imageView2.setImageTintList(null);
                            }
                        } else {
                            AlbumArtImageView albumArtImageView = headerFragment.albumArtView;
                            int placeholderRes = headerFragment.viewInfo.iconRes;
                            albumArtImageView.getClass();
                            albumArtImageView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, placeholderRes));
                        }
                    }
                }
                return;
            }
            default: {
                PlayerViewHolder playerViewHolder = (PlayerViewHolder) target;
                Intrinsics.checkNotNullParameter(imageView, "image");
                Intrinsics.checkNotNullParameter(bitmap, "cachedBitmap");
                Intrinsics.checkNotNullParameter(str, "mpdPath");
                String userAgent = UserAgent.USER_AGENT;
                AlbumArtImageView albumArtImageView2 = playerViewHolder.albumArt;
                // A view that is not the holder's album art is left alone, so a result meant for
                // another view is dropped.
                if (imageView == albumArtImageView2) {
                    albumArtImageView2.showArtwork(bitmap, str, followLevel, true);
                }
                return;
            }
        }
    }
}
