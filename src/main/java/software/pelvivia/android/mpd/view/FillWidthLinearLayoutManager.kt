/*
 * Runs a step before each layout that follows a structure change: every attached child is measured
 * at its natural width. If those widths together fall short of the RecyclerView's width, each
 * child is widened by an equal share of the gap, and then the normal linear layout runs.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui4.UiUtils

class FillWidthLinearLayoutManager
constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.didStructureChange()) {
            // Measure every child at its natural width first.
            val childCount = getChildCount()
            // Despite its name, this holds the sum of the children's natural widths.
            var totalGaps = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i) ?: continue
                child.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                val widthSpec = UNSPECIFIED_SPEC
                child.measure(widthSpec, widthSpec)
                totalGaps += child.measuredWidth
            }
            val widthAvailable = width
            // When the natural widths already fill or exceed the width, children stay at
            // WRAP_CONTENT.
            if (totalGaps < widthAvailable) {
                // Spread the free width evenly over the children.
                val extra = widthAvailable - totalGaps
                for (i in 0 until childCount) {
                    val child = getChildAt(i) ?: continue
                    val width = child.measuredWidth
                    // For example, width 1000 and children of 200 and 300 leave 500 spare, so the
                    // widths become 450 and 550.
                    child.layoutParams.width = UiUtils.roundFloatToInt(width.toFloat() + extra.toFloat() /
                        childCount.toFloat())
                    // Assigning the params back goes through setLayoutParams, which requests a
                    // layout so the new width is used.
                    child.layoutParams = child.layoutParams
                }
            }
        }
        super.onLayoutChildren(recycler, state)
    }

    companion object {
        val UNSPECIFIED_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }
}
