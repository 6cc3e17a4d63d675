/*
 * Extends ViewPager with a page setter that forwards to setCurrentItem and two setters that ignore
 * their argument. A frame whose drawing throws OutOfMemoryError is skipped instead of propagating.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class ContentPager
constructor(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    fun setCurrentPage(index: Int) {
        setCurrentItem(index)
    }

    fun setCurrentPageWantsTouch(wantsTouch: Boolean) {
        // intentionally empty
    }

    fun setAllowTabsSwipe(allowTabsSwipe: Boolean) {
        // intentionally empty
    }

    // Widening to public lets callers outside pager subclasses measure a page; the sizing itself
    // is left to ViewPager.
    public override fun measureChild(child: View, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)
    }

    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        } catch (_ignored: OutOfMemoryError) {
            // the frame is skipped when drawing runs out of memory
        }

    }
}
