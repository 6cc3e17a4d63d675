/*
 * Measures a tag group title at its natural width and, when the result is wider than the parent
 * leaves room for, caps the title by the excess and measures again.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import software.pelvivia.android.mpd.R

class TagGroupIndicatorView(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs) {
    var titleText: TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleText = findViewById(R.id.indicator_title)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before inflation finishes there is no title to cap; the width is still measured as
        // unspecified, so the parent's width spec is ignored here as in every pass.
        if (titleText == null) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                heightMeasureSpec
            )
            return
        }
        // Clears the cap from an earlier pass, so the title can grow back when more room appears.
        titleText!!.maxWidth = Int.MAX_VALUE
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            heightMeasureSpec
        )
        // Shrink the title when the indicator is wider than the parent allows
        run {
            val parent = parent
            val lp = layoutParams
            if (lp is MarginLayoutParams && parent is ViewGroup) {
                val width = measuredWidth
                val mleft = lp.leftMargin
                val mright = lp.rightMargin
                val pwidth = parent.measuredWidth
                val twidth = titleText!!.measuredWidth
                // Example: a parent 300 px wide with margins 8 and 8 leaves 284; a measured width
                // of 320 with a 200 px title caps the title at 200 - 36 = 164.
                val allwidth = pwidth - mleft - mright
                if (width > allwidth) {
                    titleText!!.maxWidth = twidth - (width - allwidth)
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        heightMeasureSpec
                    )
                }
            }
        }
    }
}
