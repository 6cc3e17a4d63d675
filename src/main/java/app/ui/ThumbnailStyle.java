/*
 * Reads thumbnail layout attributes from XML into public fields: a style resource, start and end
 * offsets, and maximum width and height in pixels. Attributes absent from the XML keep their
 * defaults, and the other fields start at zero or empty.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import software.pelvivia.android.mpd.R;

public final class ThumbnailStyle {

    public final Rect bounds = new Rect();

    public Bitmap icon;

    public int offsetEnd;

    public int offsetStart;

    public int offsetX = 0;

    public int offsetY = 0;

    public final Rect padding = new Rect();

    public float ratioX;

    public float ratioY;

    public int styleRes;

    public int maxHeight;

    public int maxWidth;

    public ThumbnailStyle(Context context, AttributeSet set) {
        styleRes = 0;
        offsetStart = 0;
        offsetEnd = 0;
        // The maxima default to Integer.MAX_VALUE when the XML gives none.
        maxWidth = Integer.MAX_VALUE;
        maxHeight = Integer.MAX_VALUE;
        ratioX = 0.0f;
        ratioY = 0.0f;
        // Without an attribute set, for example when built in code, every field keeps its default.
        if (set == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(set, R.styleable.ThumbnailStyle);
        int indexCount = array.getIndexCount();
        // getIndex yields only the attributes that are present.
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.ThumbnailStyle_thumbnailStyle) {
                styleRes = array.getResourceId(index, 0);
            } else if (index == R.styleable.ThumbnailStyle_thumbnailOffsetStart) {
                // Dimensions arrive as whole pixels from getDimensionPixelOffset, which truncates
                // rather than rounds.
                offsetStart = array.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.ThumbnailStyle_thumbnailOffsetEnd) {
                offsetEnd = array.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.ThumbnailStyle_thumbnailMaxWidth) {
                maxWidth = array.getDimensionPixelOffset(index, 0);
            } else if (index == R.styleable.ThumbnailStyle_thumbnailMaxHeight) {
                maxHeight = array.getDimensionPixelOffset(index, 0);
            }
        }
        // The TypedArray is recycled once every attribute is read, so it must not be used after
        // this.
        array.recycle();
        String tag = app.common.UserAgent.USER_AGENT;
    }
}
