/*
 * Draws translucent bars over the areas covered by the system bars, on top of whatever the frame
 * contains. The window-insets listener stores the latest system-bar insets, redraws only when they
 * differ, and returns CONSUMED so child views receive no insets. The fill colour comes from styled
 * attributes: the colour's RGB is kept and its alpha is replaced by the alpha attribute. draw()
 * paints the top and bottom bars across the full width, then the left and right bars only between
 * them.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import software.pelvivia.android.mpd.R

internal class InsetsOverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0, R.style.AppInsetsOverlayStyle) {
	private val paint: Paint
	private val tempRect = Rect()
	private var insets: Insets? = null

	init {
		id = R.id.app_insets_overlay
		ViewCompat.setOnApplyWindowInsetsListener(this) { _, i -> this.onApplyWindowInsets(i) }

		val ta = context.obtainStyledAttributes(attrs, R.styleable.InsetsOverlayView, 0, R.style.AppInsetsOverlayStyle)
		var color = ta.getColor(R.styleable.InsetsOverlayView_insetsOverlayColor, Color.LTGRAY)
		val alpha = ta.getFloat(R.styleable.InsetsOverlayView_insetsOverlayAlpha, 0.5f)
		ta.recycle()
		val paint = Paint().apply {
			style = Paint.Style.FILL
			// The float alpha is scaled to a byte and placed in the top eight bits, replacing the
			// colour's own alpha; for example 0.5 gives 127 (0x7F). Only values above 1 are
			// clamped, to 255.
			this.color = color and 0xffffff or ((255 * alpha).toInt().coerceAtMost(255).shl(24))
		}
		this.paint = paint

		setBackgroundResource(android.R.color.transparent)
	}

	val color: Int
		get() = paint.color

	/**
	 * Unlike the constructor, this replaces the whole ARGB value, so the caller's alpha is used as
	 * given.
	 */
	fun setColor(@ColorInt color: Int) {
		paint.color = color
		invalidate()
	}

	override fun draw(canvas: Canvas) {
		super.draw(canvas)
		insets?.run {
			val w = width
			val h = height
			if (top > 0) {
				tempRect.set(0, 0, w, top)
				canvas.drawRect(tempRect, this@InsetsOverlayView.paint)
			}
			if (bottom > 0) {
				tempRect.set(0, h - bottom, w, h)
				canvas.drawRect(tempRect, this@InsetsOverlayView.paint)
			}
			if (left > 0) {
				// The side bars run only from top to h - bottom, so the corners already covered by
				// the top and bottom bars are not painted twice, which would make them darker.
				tempRect.set(0, top, left, h - bottom)
				canvas.drawRect(tempRect, this@InsetsOverlayView.paint)
			}
			if (right > 0) {
				tempRect.set(w - right, top, w, h - bottom)
				canvas.drawRect(tempRect, this@InsetsOverlayView.paint)
			}
		}
	}

	private fun onApplyWindowInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
		val sysInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
		// Insets compare by value, so an inset pass that repeats the same values skips the redraw.
		val realChange = this.insets != sysInsets
		this.insets = sysInsets
		if (realChange) invalidate()

		// Return CONSUMED if you don't want the window insets to keep being
		// passed down to descendant views.
		return WindowInsetsCompat.CONSUMED
	}

	companion object {

		const val DEFAULT_ALPHA = 130
	}
}
