/*
 * Turns an Html image source into a square bitmap sized to the font height, so an inline icon
 * lines up with the surrounding text. getDrawable parses the source as a drawable resource id. It
 * scales the drawable to fit the band above the baseline while keeping its aspect ratio, centres
 * it horizontally and sets its bottom on the ascent line. It then paints it into a bitmap, wrapped
 * in a BitmapDrawable whose bounds are the full square.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableImageGetter implements Html.ImageGetter {
    public final Context context;
    public final Paint.FontMetrics fontMetrics;

    public DrawableImageGetter(
            final Context context,
            final Paint.FontMetrics fontMetrics) {
        this.context = context;
        this.fontMetrics = fontMetrics;
    }

    @Override
    public final Drawable getDrawable(final String s) {
        Intrinsics.checkNotNullParameter(s, "source");
        // Integer.parseInt throws NumberFormatException when the source is not a decimal integer,
        // so the caller gets that exception rather than null.
        final int int1 = Integer.parseInt(s);
        final Context context = this.context;
        final Drawable drawable = context.getDrawable(int1);
        // When the id yields no drawable, nothing is built and null is returned.
        if (drawable == null) {
            return null;
        }
        final Paint.FontMetrics fontMetrics = this.fontMetrics;
        // The square's side is |descent| + |ascent|, the full font height; for example, ascent -12
        // and descent 4 give 16.
        final int roundFloatToInt = UiUtils.roundFloatToInt(
                Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent));
        final Rect rect = new Rect(0, 0, roundFloatToInt, roundFloatToInt);
        final int intrinsicWidth = drawable.getIntrinsicWidth();
        final int intrinsicHeight = drawable.getIntrinsicHeight();
        // rect2 keeps the full width but only the ascent height, the band above the baseline: 16
        // wide by 12 high in the example.
        final Rect rect2 = new Rect(
                rect.left, rect.top, rect.right,
                UiUtils.roundFloatToInt(rect.top + Math.abs(fontMetrics.ascent)));
        final Rect rect3 = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
        // This is a uniform scale that fits the drawable inside rect2 without distortion; a 32x16
        // drawable gives min(16/32, 12/16) = 0.5, so it becomes 16x8.
        final float min = Math.min(
                rect2.width() / (float) rect3.width(), rect2.height() / (float) rect3.height());
        final Rect rect4 = new Rect(
                rect2.left, rect2.top,
                rect2.left + UiUtils.roundFloatToInt(rect3.width() * min),
                rect2.top + UiUtils.roundFloatToInt(rect3.height() * min));
        // Centres horizontally and shifts down so the bottom meets the ascent line: in the example
        // the x offset is (16-16)/2 = 0 and the y offset is 12-8 = 4, so the image fills rows 4 to
        // 12 of the 16-pixel square.
        rect4.offset(
                UiUtils.roundFloatToInt((rect.width() - rect4.width()) / 2.0f),
                UiUtils.roundFloatToInt(Math.abs(fontMetrics.ascent) - rect4.height()));
        final int width = rect.width();
        final int height = rect.height();
        // The bitmap covers the whole square, including the descent area left empty below the
        // image.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(rect4);
        drawable.draw(canvas);
        final BitmapDrawable drawable2 = new BitmapDrawable(context.getResources(), bitmap);
        // The bounds are the square, so Html lays the image out at the font height.
        drawable2.setBounds(rect);
        final Rect bounds = drawable.getBounds();
        drawable.toString();
        Objects.toString(bounds);
        return drawable2;
    }
}
