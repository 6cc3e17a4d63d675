/*
 * Clips its own drawing to a rounded rectangle matching the view's size. The radius comes from
 * attribute index 0, or 8dp when that attribute is absent. onSizeChanged rebuilds the path and
 * onDraw applies it.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import software.pelvivia.android.mpd.R
import app.ui4.UiUtils

class RoundRectMask(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    
    /**
     * -1 means no attribute was read; init then computes 8dp, for example 21 px at density 2.625.
     */
    var cornerRadius = -1
    val clipPath = Path()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectMask)
        val count = array.indexCount
        for (i in 0..<count) {
            val index = array.getIndex(i)
            if (index == 0) {
                cornerRadius = array.getDimensionPixelOffset(index, 8)
            }
        }

        if (cornerRadius == -1) {
            cornerRadius = UiUtils.roundFloatToInt(8f * context.resources.displayMetrics.density)
        }
        array.recycle()
        
        // ViewGroups skip onDraw by default; this turns it on so the clip is applied.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // An empty path, such as before the first size or with a radius of 0, leaves drawing
        // unclipped.
        if (!clipPath.isEmpty) {
            canvas.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes keep the previous path; a non-positive radius leaves the path empty.
        if (w > 0 && h > 0) {
            clipPath.reset()
            if (cornerRadius > 0) {
                clipPath.addRoundRect(
                    RectF(0f, 0f, w.toFloat(), h.toFloat()),
                    cornerRadius.toFloat(),
                    cornerRadius.toFloat(),
                    Path.Direction.CW
                )
            }
        }
    }
}
