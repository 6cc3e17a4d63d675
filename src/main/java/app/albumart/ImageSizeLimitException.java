/*
 * Checked exception for an image larger than the allowed size, holding both byte counts.
 */
package app.albumart;

import android.content.Context;
import android.text.format.Formatter;

import app.descriptor.CommonHelpers;

import software.pelvivia.android.mpd.R;

import widget.WidgetHelpers;

public final class ImageSizeLimitException extends Exception {
    public final int actualSize;
    public final int maxSize;

    public ImageSizeLimitException(final int actualSize, final int maxSize) {
        this.actualSize = actualSize;
        this.maxSize = maxSize;
    }

    @Override
    public final String getLocalizedMessage() {
        final Context application = WidgetHelpers.getContext();
        return WidgetHelpers.getStringFormatted(R.string.debug_album_art_size_limit_description, Formatter.formatFileSize(application, this.actualSize), Formatter.formatFileSize(application, this.maxSize));
    }

    @Override
    public final String toString() {
        return CommonHelpers.formatIntPair(this.actualSize, this.maxSize, "Size limit exception length = ", ", max = ");
    }
}
