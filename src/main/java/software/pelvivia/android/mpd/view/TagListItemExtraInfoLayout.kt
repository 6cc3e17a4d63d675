/*
 * Arranges four children in one row: two extra text fields and a progress bar from the left, and a
 * duration at the right edge. Measuring hands out the row's inner width in a fixed order: the
 * duration keeps its width, the progress bar reserves a minimum, each extra is squeezed into what
 * is left, and the progress bar then takes the remainder on top of its minimum. A child that gets
 * no room is set GONE, and nothing in this class makes it visible again, so whoever binds the row
 * has to restore visibility before reuse.
 */
package software.pelvivia.android.mpd.view

import app.ui.SpacingLayoutParams

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.Keep

import kotlin.math.max

import software.pelvivia.android.mpd.R

class TagListItemExtraInfoLayout : ViewGroup {
    lateinit var extra1: TextView
    lateinit var extra2: TextView
    lateinit var progressbar: ProgressBar
    lateinit var duration: TextView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    @Keep
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    public override fun generateDefaultLayoutParams(): LayoutParams {
        return SpacingLayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    public override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return SpacingLayoutParams(context, attrs)
    }

    public override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return SpacingLayoutParams(p)
    }

    /**
     * Only SpacingLayoutParams pass, which is why onMeasure and onLayout cast each child's params
     * without a check.
     */
    public override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p != null && p is SpacingLayoutParams
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // A missing child id fails here with a NullPointerException; measure and layout read these
        // lateinit fields unconditionally, so calling them before inflation throws as well.
        extra1 = findViewById<TextView>(R.id.extra_1)!!
        extra2 = findViewById<TextView>(R.id.extra_2)!!
        progressbar = findViewById<ProgressBar>(R.id.progress_bar)!!
        duration = findViewById<TextView>(R.id.duration)!!
    }

    /**
     * Every child spans the full height. The duration is pinned to the right edge, ignoring right
     * padding and margins; the others are placed left to right from the left padding, each next
     * start being the previous right edge plus its right margin, while left margins are not added
     * here.
     */
    override fun onLayout(changed: Boolean, l: Int, t : Int, r : Int, b : Int) {
        val hduration = duration.visibility == View.VISIBLE
        val hprogress = progressbar.visibility == View.VISIBLE
        val hextra1 = extra1.visibility == View.VISIBLE
        val hextra2 = extra2.visibility == View.VISIBLE

        val pleft = paddingLeft

        var hstart = pleft
        if (hduration) {
            duration.layout(
                width - duration.measuredWidth, 0,
                width, height
            )
        }

        if (hextra1) {
            val lp = extra1.layoutParams as SpacingLayoutParams
            extra1.layout(
                hstart, 0,
                hstart + extra1.measuredWidth, height
            )
            hstart = extra1.right + lp.rightMargin
        }

        if (hextra2) {
            val lp = extra2.layoutParams as SpacingLayoutParams
            extra2.layout(
                hstart, 0,
                hstart + extra2.measuredWidth, height
            )
            hstart = extra2.right + lp.rightMargin
        }

        if (hprogress) {
            progressbar.layout(
                hstart, 0,
                hstart + progressbar.measuredWidth, height
            )
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int, heightMeasureSpec: Int
    ) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val innerLeft = paddingLeft
        val innerRight = paddingRight
        val innerWidth = width - innerLeft - innerRight
        val hduration = duration.visibility == View.VISIBLE
        var hprogress = progressbar.visibility == View.VISIBLE
        val hextra1 = extra1.visibility == View.VISIBLE
        val hextra2 = extra2.visibility == View.VISIBLE

        val rsources = resources
        // Fixing the progress bar's width at the minimum before measureChildren makes its first
        // measured width that minimum, which the budget below reserves.
        val progLength = rsources.getDimensionPixelSize(R.dimen.tag_list_item_progressbar_min)
        var lp = progressbar.layoutParams as SpacingLayoutParams
        lp.width = progLength
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Row height is the tallest of the four measured heights and is used as the exact height
        // whenever an extra or the progress bar is remeasured.
        var height = extra1.measuredHeight

        for (h in intArrayOf(
            extra2.measuredHeight,
            progressbar.measuredHeight, duration.measuredHeight
        )) {
            height = max(height, h)
        }

        // Duration keeps its width; the extras are shrunk to fit and the progress bar takes what is left
        var remaining = innerWidth

        if (hduration) {
            lp = duration.layoutParams as SpacingLayoutParams
            remaining -= (duration.measuredWidth + lp.rightMargin + lp.leftMargin)
        }

        // If the duration already used up the row, the progress bar is dropped before the extras
        // are considered.
        if (remaining > 0 && hprogress) {
            lp = progressbar.layoutParams as SpacingLayoutParams
            remaining -= (progressbar.measuredWidth + lp.rightMargin + lp.leftMargin)
        } else {
            progressbar.visibility = View.GONE
            hprogress = false
        }

        if (remaining > 0 && hextra1) {
            lp = extra1.layoutParams as SpacingLayoutParams
            val clength = extra1.measuredWidth + lp.rightMargin + lp.leftMargin
            // An extra that would overrun is remeasured to exactly the room left minus its
            // margins, so remaining ends at zero and every child after it is hidden.
            if (clength > remaining) {
                measureChild(
                    extra1,
                    MeasureSpec.makeMeasureSpec(
                        remaining - (lp.rightMargin + lp.leftMargin),
                        MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            }
            remaining -= (extra1.measuredWidth + lp.rightMargin + lp.leftMargin)
        } else {
            extra1.visibility = View.GONE
        }

        if (remaining > 0 && hextra2) {
            lp = extra2.layoutParams as SpacingLayoutParams
            val clength = extra2.measuredWidth + lp.rightMargin + lp.leftMargin
            // Example: inner width 400, duration 60 with margins 4 and 4 leaves 332, a 48 px
            // progress bar leaves 284, extra1 of 200 plus an 8 px margin leaves 76; extra2 of 120
            // plus 8 needs 128, so it is remeasured to exactly 68 and remaining reaches 0.
            if (clength > remaining) {
                measureChild(
                    extra2,
                    MeasureSpec.makeMeasureSpec(
                        remaining - (lp.rightMargin + lp.leftMargin),
                        MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            }
            remaining -= (extra2.measuredWidth + lp.rightMargin + lp.leftMargin)
        } else {
            extra2.visibility = View.GONE
        }

        // Continuing the example, remaining is 0, so the progress bar is hidden despite its
        // reserved minimum; had 30 px been left, it would be remeasured to 30 + 48 = 78 px and
        // that width stored in its layout params.
        if (remaining > 0 && hprogress) {
            lp = progressbar.layoutParams as SpacingLayoutParams
            remaining += progressbar.measuredWidth
            lp.width = remaining
            measureChild(
                progressbar,
                MeasureSpec.makeMeasureSpec(remaining, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        } else {
            progressbar.visibility = View.GONE
        }

        // Heights are recomputed after the remeasures; children set GONE still contribute whatever
        // height they were last measured with.
        height = extra1.measuredHeight
        for (h in intArrayOf(
            extra2.measuredHeight,
            progressbar.measuredHeight, duration.measuredHeight)) {
            height = max(height, h)
        }
        height += paddingTop + paddingBottom

        // The reported width equals the width spec's size, since innerWidth was derived from it
        // with the same padding.
        setMeasuredDimension(
            resolveSizeAndState(innerWidth + innerLeft + innerRight, widthMeasureSpec, 0),
            resolveSizeAndState(height, heightMeasureSpec, 0)
        )
    }
}
