/*
 * Applies a finished image request to a player view chosen by kind: 0 a CurrentTrackView, any
 * other value a PlayerViewHolder. Both branches compare the image view of the request's
 * ImageViewSetter with the target's own image view. They drop the result when the two differ.
 * isSameTarget counts only this very callback object as the same target.
 */
package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.common.UserAgent;
import app.imageloader.ImageInfo;
import app.imageloader.ImageRequest;
import app.imageloader.ImageSetter;
import app.imageloader.ImageViewSetter;

import home.PlayerViewHolder;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.view.AlbumArtImageView;
import software.pelvivia.android.mpd.view.CurrentTrackView;

public final class ImageSetterCallback implements ImageSetter {
    public final int kind;
    public final Object target;

    public ImageSetterCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void setImage(ImageRequest request, ImageInfo imageInfo) {
        int kind = this.kind;
        Object target = this.target;
        Intrinsics.checkNotNullParameter(imageInfo, "imageInfo");

        switch (kind) {
            case 0: {
                CurrentTrackView currentTrackView = (CurrentTrackView) target;
                // The request's setter must be an ImageViewSetter or null; null yields no
                // requested view.
                ImageViewSetter viewSetter = (ImageViewSetter) request.imageSetter;
                ImageView requestedView = viewSetter != null ? viewSetter.imageView : null;
                ImageView itemImageView = currentTrackView.itemImageView;
                if (itemImageView == null) {
                    // The item image view is assigned late, and reading it before then throws
                    // rather than returning null.
                    Intrinsics.throwUninitializedPropertyAccessException("mItemImageView");
                    throw null;
                }
                boolean matches = requestedView == itemImageView;
                String userAgent = UserAgent.USER_AGENT;
                if (matches) {
                    itemImageView.setImageBitmap(null);
                    ImageView itemImageView2 = currentTrackView.itemImageView;
                    if (itemImageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mItemImageView");
                        throw null;
                    }
                    itemImageView2.setImageDrawable(imageInfo.drawable);
                    // Stores the dominant colour and placeholder flag as an ItemImageInfo, then
                    // calls notifyPagerItem.
                    currentTrackView.albumColorInfo = new ItemImageInfo(imageInfo.dominantColor, imageInfo.placeHolder);
                    currentTrackView.notifyPagerItem();
                }
                return;
            }
            default: {
                PlayerViewHolder playerViewHolder = (PlayerViewHolder) target;
                ImageViewSetter imageViewSetter = (ImageViewSetter) request.imageSetter;
                ImageView requestedView = imageViewSetter != null ? imageViewSetter.imageView : null;
                AlbumArtImageView albumArtImageView = playerViewHolder.albumArt;
                boolean matches = requestedView == albumArtImageView;
                Drawable drawable = imageInfo.drawable;
                String userAgent = UserAgent.USER_AGENT;
                if (matches) {
                    // A BitmapDrawable is unwrapped and set as a bitmap; any other drawable, null
                    // included, is set directly.
                    if (drawable instanceof BitmapDrawable) {
                        albumArtImageView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                    } else {
                        albumArtImageView.setImageDrawable(drawable);
                    }
                }
                return;
            }
        }
    }

    @Override
    public final boolean isSameTarget(ImageSetter imageSetter) {
        // Both kinds compare by identity, so another callback with the same kind and target counts
        // as different; a null argument is rejected.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(imageSetter, "imageSetter");
                return imageSetter == this;
            default:
                Intrinsics.checkNotNullParameter(imageSetter, "imageSetter");
                return imageSetter == this;
        }
    }
}
