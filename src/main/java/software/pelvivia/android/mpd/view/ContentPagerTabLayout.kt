/*
 * Narrows a Material TabLayout by a settable margin: every measure pass gives the tabs an exact
 * width of the offered size minus margin, and changing the margin requests a new layout.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.tabs.TabLayout

import annotations.KeepClass

@KeepClass
class ContentPagerTabLayout constructor(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs, 0) {
    var margin = 0
        set(value) {
            field = value
            requestLayout()
        }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 1080 offered with margin 40 measures at exactly 1040, whatever mode the
        // parent used.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec) - margin, View.MeasureSpec.EXACTLY),
            heightMeasureSpec,
        )
    }

    companion object {
        private val TAG = ContentPagerTabLayout::class.simpleName
    }
}
