/*
 * Groups a drawable with a dominant colour and a placeHolder flag, with equality and hashing over
 * all three fields.
 */
package app.imageloader;

import android.graphics.drawable.Drawable;

public final class ImageInfo {
    public final Drawable drawable;
    public final int dominantColor;
    public final boolean placeHolder;

    public ImageInfo(Drawable drawable, int dominantColor, boolean placeHolder) {
        this.drawable = drawable;
        this.dominantColor = dominantColor;
        this.placeHolder = placeHolder;
    }

    public final boolean equals(Object other) {
        // Identity short-circuits to the final true. Otherwise the drawable, colour and flag must
        // all match, and any mismatch falls through to false.
        if (this != other) {
            if (other instanceof ImageInfo) {
                ImageInfo that = (ImageInfo) other;
                // Calls equals on this.drawable directly, unlike Objects.equals elsewhere, so the
                // drawable must be non-null.
                if (this.drawable.equals(that.drawable)) {
                    if (this.dominantColor == that.dominantColor) {
                        if (this.placeHolder == that.placeHolder) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The flag contributes 1231 or 1237, the values Boolean.hashCode gives for true and false.
        return (((this.drawable.hashCode() * 31) + this.dominantColor) * 31) + (this.placeHolder ? 1231 : 1237);
    }

    public final String toString() {
        return "ImageInfo(drawable=" + this.drawable + ", dominantColor=" + this.dominantColor + ", placeHolder=" + this.placeHolder + ")";
    }
}
