/*
 * Puts loaded images into one ImageView. An ImageSetter stored in the view's image-setter tag
 * takes over delivery; otherwise a BitmapDrawable's bitmap goes in through setImageBitmap and any
 * other drawable through setImageDrawable. Two setters count as the same target only when both are
 * ImageViewSetters wrapping the identical view instance.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import software.pelvivia.android.mpd.R;

public final class ImageViewSetter implements ImageSetter {

    public final ImageView imageView;

    public ImageViewSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void setImage(ImageRequest imageRequest, ImageInfo imageInfo) {
        ImageView imageView = this.imageView;
        Object tag = imageView.getTag(R.id.view_tag_id_image_setter);
        // The return skips the default handling below, so the tagged setter alone decides what the
        // view shows.
        if (tag instanceof ImageSetter) {
            ((ImageSetter) tag).setImage(imageRequest, imageInfo);
            return;
        }
        Drawable drawable = imageInfo.drawable;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int allocationByteCount = bitmap.getAllocationByteCount();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            DialogHost target = imageRequest.target;
            StringBuilder sb = new StringBuilder();
            sb.append("setImageBitmap\n                                | alloc bytes = ");
            sb.append(allocationByteCount);
            sb.append("\n                                | ");
            sb.append(width);
            sb.append(" x ");
            sb.append(height);
            sb.append("\n                                | ");
            sb.append(target);
            sb.append("\n                            ");
            kotlin.text.StringsKt.trimMargin(sb.toString(), "|");
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageDrawable(drawable);
    }

    @Override
    public boolean isSameTarget(ImageSetter imageSetter) {
        // Any other ImageSetter type gives false, even if it draws into the same view.
        if (imageSetter instanceof ImageViewSetter) {
            // Reference comparison: two separate setter objects built for the same view match,
            // which is what RequestQueue.removeRequest uses to find a request aimed at a view.
            return this.imageView == ((ImageViewSetter) imageSetter).imageView;
        }
        return false;
    }
}
