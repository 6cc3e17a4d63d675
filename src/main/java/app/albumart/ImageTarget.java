/*
 * Pairs an image view with an optional view context. Equality covers both, so one view with two
 * different contexts gives two distinct targets.
 */
package app.albumart;

import app.ui.MpdObjectViewContext;

import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageTarget {
    public final ImageView imageView;
    public final MpdObjectViewContext viewContext;

    public ImageTarget(ImageView imageView, MpdObjectViewContext mpdObjectViewContext) {
        // imageView is required; viewContext may be null.
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        this.imageView = imageView;
        this.viewContext = mpdObjectViewContext;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageTarget)) {
            return false;
        }
        ImageTarget imageTarget = (ImageTarget) obj;
        return Intrinsics.areEqual(this.imageView, imageTarget.imageView) && Intrinsics.areEqual(this.viewContext, imageTarget.viewContext);
    }

    public final int hashCode() {
        // A null context adds 0, which leaves the hash at 31 times the view's hash.
        return (this.viewContext == null ? 0 : this.viewContext.hashCode()) + (this.imageView.hashCode() * 31);
    }

    public final String toString() {
        return "Target(imageView=" + this.imageView + ", viewContext=" + this.viewContext + ")";
    }
}
