/*
 * Routes one animator's lifecycle callbacks to a target chosen by kind: 0 drives a FastScroller, 1
 * a q_2, 2 a k, and any other kind a plain View that is hidden or shown. The shared cancelled flag
 * records a cancel so that the following end callback can skip its finishing work. Kinds 0 and 2
 * clear the flag on that end and kind 1 clears it on the next start. Kind 3 takes the flag from
 * its constructor instead of from onAnimationCancel.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import g6.q_2
import h4.k

class KindedAnimatorListener(val kind: Int, val target: Any) :
    AnimatorListenerAdapter() {
    var cancelled = false

    /**
     * For kind 3 the flag is fixed here: true makes the view VISIBLE on start and leaves it alone
     * on end, and false makes it INVISIBLE on end.
     */
    constructor(vw: View, cancelled: Boolean) : this(3, vw) {
        this.cancelled = cancelled
    }

    constructor(k1: k) : this(2, k1) {
        cancelled = false
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val scroller: FastScroller = target as FastScroller
                if (cancelled) {
                    cancelled = false
                    return
                }
                // A thumb that ends at alpha exactly 0 resets the state to 0. Any other end value,
                // such as 1 after fading in, sets state 2 and requests a redraw.
                val alpha: Float = scroller.aniAlpha.getAnimatedValue() as Float
                if (alpha == 0.0f) {
                    scroller.animState = 0
                    scroller.setScrollbarState(0)
                    return
                }
                scroller.animState = 2
                val recyclerView: View? = scroller.recyclerView
                if (recyclerView != null) {
                    recyclerView.invalidate()
                }
            }

            1 -> {
                val indicatorAnimatorHelper: q_2 = target as q_2
                indicatorAnimatorHelper.r = 0
                indicatorAnimatorHelper.m = null
                // The r and m reset runs even after a cancel, but the a(4, false) call runs only
                // on a normal end.
                if (!cancelled) {
                    indicatorAnimatorHelper.s.a(4, false)
                }
            }

            2 -> {
                val k1: k = target as k
                if (cancelled) {
                    cancelled = false
                    return
                }
                if ((k1.z.getAnimatedValue() as Float) == 0.0f) {
                    k1.A = 0
                    k1.j(0)
                    return
                }
                k1.A = 2
                k1.s.invalidate()
                return
            }

            else -> {
                if (!cancelled) {
                    (target as View).visibility = 4
                    return
                }
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            1 -> {
                val indicatorAnimatorHelper: q_2 = target as q_2
                indicatorAnimatorHelper.s.a(0, false)
                indicatorAnimatorHelper.r = 1
                indicatorAnimatorHelper.m = animation
                cancelled = false
            }

            3 -> {
                if (cancelled) {
                    (target as View).visibility = 0
                    return
                }
                return
            }

            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            0 -> cancelled = true
            1 -> cancelled = true
            2 -> cancelled = true
            else -> super.onAnimationCancel(animation)
        }
    }
}
