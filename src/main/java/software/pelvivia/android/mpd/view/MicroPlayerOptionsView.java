/*
 * Draws a compact status glyph for a playback server: with no status set it centers a fallback
 * drawable, and otherwise it paints a 7x7 grid of cells showing four mode toggles, a volume bar, a
 * crossfade bar and up to four output indicators. The constructor turns cell sizes to pixels and
 * sets up the paints and icon size from theme attributes, which styleable entries can override.
 * onFinishInflate caches the padding, and setStatus and setOutputs store their data and invalidate
 * so onDraw repaints from it. Each draw reuses scratchRect and drawableBounds rather than
 * allocating.
 */
package software.pelvivia.android.mpd.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.common.AttrIds;

import graphics.ColorMath;

import java.util.List;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ServerStatus;

import app.util3.AppUtils;

public class MicroPlayerOptionsView extends View {

	/**
	 * Cell size is given in dp here; the constructor multiplies it by display density, so at
	 * density 2 each cell becomes 4 px.
	 */
	public int cellWidth = 2;
	public int cellHeight = 2;
	public final RectF scratchRect = new RectF();
	public final Rect drawableBounds = new Rect();
	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int paddingRight = 0;
	public int paddingBottom = 0;
	/**
	 * Null until setStatus is called; while null, onDraw shows only altDrawable.
	 */
	public ServerStatus status;
	/**
	 * Holds Command.ListOutputs.Output elements, since setOutputs is typed that way; onDraw reads
	 * at most the first four.
	 */
	public List outputs;
	public final Paint checkedPaint = new Paint();
	public final Paint offPaint = new Paint();
	public final Paint disabledPaint = new Paint();
	public final Paint neutralPaint = new Paint();
	/**
	 * Side in px of the square the grid is scaled into: 24 dp by default and overridable by
	 * styleable index 5. A value of zero or less makes the grid fill the whole padded area.
	 */
	public int iconSize = 0;
	public Drawable altDrawable;

	public MicroPlayerOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Layout previews have no server, so a fake status with volume 100 and crossfade 0 lets
		// the grid render.
		if (isInEditMode()) {
			status = new ServerStatus();
			Command.Status.Data s = new Command.Status().mData;
			s.volume = 100;
			s.xfade = 0;
			status.setRawStatus(s);
		}

		setEnabled(true);

		Resources res = getResources();
		Context ctx = getContext();
		float density = res.getDisplayMetrics().density;
		cellWidth = Math.round(cellWidth * density);
		cellHeight = Math.round(cellHeight * density);

		int checkedColor = AppUtils.getAttrColor(ctx, R.attr.appIconColorChecked);
		int offColor = AppUtils.getAttrColor(ctx, R.attr.appIconColorOff);
		int disabledColor = AppUtils.getAttrColor(ctx, R.attr.appIconColorDisabled);
		int neutralColor = AppUtils.getAttrColor(ctx, R.attr.appIconColorNeutral);
		checkedPaint.setStyle(Paint.Style.FILL);
		checkedPaint.setColor(checkedColor);
		offPaint.setStyle(Paint.Style.FILL);
		offPaint.setColor(offColor);
		disabledPaint.setStyle(Paint.Style.FILL);
		disabledPaint.setColor(disabledColor);
		neutralPaint.setStyle(Paint.Style.FILL);
		neutralPaint.setColor(neutralColor);

		iconSize = Math.round(24 * density);

		// The theme colors above are defaults, and styleable entries with a nonzero resource id
		// replace them. Indices 3, 2, 1 and 4 override the checked, off, disabled and neutral
		// colors, index 0 sets the fallback drawable and index 5 the icon size.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MicroPlayerOptionsView, 0, 0);
		int indexCount = ta.getIndexCount();

		for (int i = 0; i < indexCount; ++i) {
			int attr = ta.getIndex(i);
			if (attr == 3) {
				int c = ta.getResourceId(attr, 0);
				if (c != 0) {
					checkedPaint.setColor(ctx.getColor(c));
				}
			} else if (attr == 2) {
				int c = ta.getResourceId(attr, 0);
				if (c != 0) {
					offPaint.setColor(ctx.getColor(c));
				}
			} else if (attr == 1) {
				int c = ta.getResourceId(attr, 0);
				if (c != 0) {
					disabledPaint.setColor(ctx.getColor(c));
				}
			} else if (attr == 4) {
				int c = ta.getResourceId(attr, 0);
				if (c != 0) {
					neutralPaint.setColor(ctx.getColor(c));
				}
			} else if (attr == 0) {
				int d = ta.getResourceId(attr, 0);
				if (d != 0) {
					altDrawable = ColorMath.getDrawable(ctx, d);
				}
			} else if (attr == 5) {
				iconSize = ta.getDimensionPixelSize(attr, iconSize);
			}
		}

		ta.recycle();

		// Used when no drawable attribute was given, so altDrawable is non-null once construction
		// ends.
		if (altDrawable == null) {
			altDrawable = ColorMath.getDrawable(ctx, R.drawable.ic_tune_black_24dp);
		}
		altDrawable.setState(new int[] { android.R.attr.state_enabled });
	}

	/**
	 * Converts grid coordinates to an unscaled pixel rect that is column x, row y, w cells wide
	 * and one cell tall. With 4 px cells, (2, 0, 1) gives left 8, top 0, right 12 and bottom 4.
	 */
	public final void setCellRect(int x, int y, int w, RectF r) {
		int l = x * cellWidth;
		int t = y * cellHeight;
		r.set(l, t, l + (w * cellWidth), t + cellHeight);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Uses the padding cached in onFinishInflate, not the live getPadding values.
		int wInner = getWidth() - paddingLeft - paddingRight;
		int hInner = getHeight() - paddingTop - paddingBottom;
		RectF r = scratchRect;
		r.set(paddingLeft, paddingTop, paddingLeft + wInner, paddingTop + hInner);
		canvas.clipRect(r);
		canvas.translate(paddingLeft, paddingTop);

		ServerStatus st = this.status;
		// With no status yet, the fallback is drawn at its intrinsic size, centered in the padded
		// area, and the grid is skipped.
		if (st == null) {
			Drawable d = altDrawable;
			r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			r.offset((wInner - d.getIntrinsicWidth()) / 2f,
					(hInner - d.getIntrinsicHeight()) / 2f);
			Rect b = drawableBounds;
			r.round(b);
			d.setBounds(b);
			d.draw(canvas);

			return;
		}

		r.set(0, 0, wInner, hInner);
		// The grid occupies an iconSize square when that is positive and the whole inner area
		// otherwise; the translate below centers that box.
		float iconSize = this.iconSize;
		if (iconSize > 0) {
			r.set(0, 0, iconSize, iconSize);
		}

		canvas.translate(
				(wInner - r.width()) / 2f,
				(hInner - r.height()) / 2f);

		// 7x7 cell grid: mode toggles, volume bar, crossfade bar and up to four outputs
		float wScale = 7f * cellWidth;
		float hScale = 7f * cellHeight;
		// Maps the 7-cell grid onto the box so cell coordinates can be drawn directly. With 4 px
		// cells wScale is 28, so a 48 px icon scales by 48/28.
		canvas.scale(r.width() / wScale, r.height() / hScale);
		// Row 0 holds four toggles in columns 0, 2, 4 and 6 for random, repeat, single and
		// consume; the odd columns stay empty as gaps.
		setCellRect(0, 0, 1, r);
		canvas.drawRect(r, st.rawStatus.random == 1 ? checkedPaint : offPaint);

		setCellRect(2, 0, 1, r);
		canvas.drawRect(r, st.rawStatus.repeat == 1 ? checkedPaint : offPaint);

		setCellRect(4, 0, 1, r);
		// single and consume are strings, and any value other than "0", null included, counts as
		// on.
		canvas.drawRect(r, !"0".equals(st.rawStatus.single) ? checkedPaint : offPaint);

		setCellRect(6, 0, 1, r);
		canvas.drawRect(r, !"0".equals(st.rawStatus.consume) ? checkedPaint : offPaint);

		// Row 2 draws a neutral track across all 7 cells, then a checked fill covering volume/100
		// of its width, so volume 50 fills 3.5 cells.
		float v = st.rawStatus.volume / 100f;
		setCellRect(0, 2, 7, r);
		r.inset(0f, 0f);
		canvas.drawRect(r, neutralPaint);
		float vh = r.width() * v;
		r.right = r.left + vh;
		canvas.drawRect(r, checkedPaint);

		// Row 4 repeats the bar for crossfade with the fraction xfade/15, so xfade 6 fills 0.4 of
		// the bar.
		v = st.rawStatus.xfade / 15f;
		setCellRect(0, 4, 7, r);
		r.inset(0f, 0f);
		canvas.drawRect(r, neutralPaint);
		vh = r.width() * v;
		r.right = r.left + vh;
		canvas.drawRect(r, checkedPaint);

		int i;
		List e = this.outputs;

		// Row 6 has one cell per output in columns 0, 2, 4 and 6. Slots with no output use the
		// disabled paint, and the others use checked when outputenabled is 1 and off otherwise.
		for (i = 0; i < 4; ++i) {
			Paint outputPaint = disabledPaint;
			if (e != null && i < e.size()) {
				outputPaint = ((Command.ListOutputs.Output) e.get(i)).outputenabled == 1
						? checkedPaint : offPaint;
			}
			setCellRect(i * 2, 6, 1, r);
			canvas.drawRect(r, outputPaint);
		}
	}

	/**
	 * Padding is read once here, after inflation, and onDraw depends on these copies.
	 */
	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();

		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}

	/**
	 * setOutputs and setStatus keep the reference and invalidate, so the next onDraw reflects the
	 * new data.
	 */
	public void setOutputs(List<? extends Command.ListOutputs.Output> o) {
		this.outputs = o;
		invalidate();
	}

	public void setStatus(ServerStatus status) {
		this.status = status;
		invalidate();
	}

	@Override
	public final String toString() {
		return "MicroPlayerOptionsView {"
				+ " width = " + getWidth()
				+ ", height = " + getHeight()
				+ ", mAltDrawable = " + altDrawable
				+ ", bounds = " + altDrawable.getBounds()
				+ ", mPaddingLeft = " + paddingLeft
				+ ", mPaddingTop = " + paddingTop
				+ ", mPaddingRight = " + paddingRight
				+ ", mPaddingBottom = " + paddingBottom + '}';
	}
}
