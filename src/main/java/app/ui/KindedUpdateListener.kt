/*
 * Applies each frame of a ValueAnimator to a target picked by kind, from 0 to 4, with any other
 * value falling through to a TextInputLayout.
 */
package app.ui

import android.animation.ValueAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import h4.k
import h4.s_2

class KindedUpdateListener(val kind: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (kind) {
            0 -> {
                // Maps the fraction 0..1 to alpha 0..255 with truncation, so 0.5 gives 127. Thumb
                // and track share the value and the view is redrawn.
                val ai: Int = (valueAnimator.getAnimatedValue() as Float * 255.0f).toInt()
                val scroller: FastScroller = target as FastScroller
                scroller.verticalThumb.alpha = ai
                scroller.verticalTrack.alpha = ai
                scroller.recyclerView?.invalidate()
            }
            1 -> {
                val ai: Int = (valueAnimator.getAnimatedValue() as Float * 255.0f).toInt()
                val k1: k = target as k
                k1.c.setAlpha(ai)
                k1.d.setAlpha(ai)
                k1.s.invalidate()
            }
            2 -> (target as s_2).m = valueAnimator.animatedFraction
            // The animated value must be an Int pixel offset, and only the horizontal scroll
            // changes.
            3 -> (target as TabLayout).scrollTo(valueAnimator.animatedValue as Int, 0)
            // Nothing happens when x is null.
            4 -> (target as BottomSheetBehavior<*>).x?.r(valueAnimator.animatedValue as Float)
            else -> (target as TextInputLayout).L0.m(valueAnimator.animatedValue as Float)
        }
    }
}
