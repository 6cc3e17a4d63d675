/*
 * Draws a header background from a resource bitmap that is decoded at the measured size, scaled to
 * cover the view and panned by scroll ratios. onMeasure decodes the bitmap from
 * background.styleRes when the measured size differs from the last decoded size, recycling the old
 * one. onDraw scales that bitmap and tints it by multiplying with a theme colour over white. The
 * scroll setters store ratios in the same ThumbnailStyle and request a redraw, so all shared state
 * lives in that background object.
 */
package software.pelvivia.android.mpd.view;

import app.ui.ScrollTarget;
import app.ui.ThumbnailStyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.util.BaseDao;

import app.common.UserAgent;

import app.util3.AppUtils;

import software.pelvivia.android.mpd.R;

public final class HeaderViewLayout extends ConstraintLayout implements ScrollTarget {

	public final ThumbnailStyle background;

	public HeaderViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		background = new ThumbnailStyle(context, attrs);
		// ConstraintLayout skips onDraw by default, so without this the background would never be
		// painted.
		setWillNotDraw(false);
	}

	@Override
	public final void onDraw(Canvas canvas) {

		final ThumbnailStyle t = background;
		final Rect bounds = t.bounds, padding = t.padding;

		Bitmap bitmap;

		if (((bitmap = t.icon) != null) && (bitmap.getWidth() >= 1) && (bitmap.getHeight() >= 1)) {
			int width = getWidth(), height = getHeight();

			if ((width >= 1) && (height >= 1)) {
				Context context = getContext();

				int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();

				// Scale the bitmap to cover the view plus its scroll range, then shift it by the scroll ratios.
				float scale = Math.max((width + t.offsetStart) / (float)bitmapWidth,
						(height + t.offsetEnd) / (float)bitmapHeight);

				bounds.set(0,0,bitmapWidth,bitmapHeight);
				padding.set(0,0,(int)(bitmapWidth * scale),(int)(bitmapHeight * scale));
				// Example: a 100x50 view, a 200x200 bitmap, offsetStart 20 and offsetEnd 0 give
				// scale max(0.6, 0.25) = 0.6 and a 120x120 target; with ratioX 0.5 and a larger
				// maxWidth it shifts left by 10 pixels.
				padding.offset(
						-(int)(t.ratioX * Math.min(padding.width() - width,t.maxWidth)),
						-(int)(t.ratioY * Math.min(padding.height() - height,t.maxHeight)));

				String tag = UserAgent.USER_AGENT;

				Paint paint = new Paint();

				int color = AppUtils.resolveColorAttr(context,R.attr.appHeaderBackgroundTint);

				canvas.drawColor(Color.WHITE);

				paint.setColorFilter(new PorterDuffColorFilter(color,PorterDuff.Mode.MULTIPLY));
				paint.setAlpha(255);

				canvas.drawBitmap(t.icon,bounds,padding,paint);
			}
		}

		// Called last so anything the superclass draws lands on top of the bitmap.
		super.onDraw(canvas);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		ThumbnailStyle t = background;
		int icon = t.styleRes;

		if (icon != 0) {
			int height = getMeasuredHeight();
			int width = getMeasuredWidth();

			if ((width >= 1) && (height >= 1)) {
				// offsetX and offsetY hold the size of the last successful decode, so measuring
				// again at the same size keeps the existing bitmap.
				if ((width != t.offsetX) || (height != t.offsetY)) {
					if (t.icon != null) {
						t.icon.recycle();
						t.icon = null;
					}

					Bitmap bitmap = BaseDao.decodeSampledBitmapResource(
						getContext(),icon,width,height,1);

					// A failed decode records no size, so the next measure pass tries again.
					if (bitmap != null) {
						String tag = UserAgent.USER_AGENT;

						t.icon = bitmap;

						t.offsetX = width;
						t.offsetY = height;
					}
				}
			}
		}
	}

	@Override
	public void setHorizontalScroll(float x) {
		final ThumbnailStyle t = this.background;
		// Redraws only when the ratio actually changes.
		if (t.ratioX != x) {
			t.ratioX = x;
			invalidate();
		}
	}

	@Override
	public void setVerticalScroll(float y) {
		final ThumbnailStyle t = background;
		String tag = UserAgent.USER_AGENT;
		if (t.ratioY != y) {
			t.ratioY = y;
			invalidate();
		}
	}
}
