/*
 * A layout-change listener whose work depends on mode. Mode 0 widens a view's touch area once; any
 * other mode reports the laid-out view to a ViewCallback while it is visible.
 */
package app.ui2

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.view.ViewCallback

class DelegateLayoutListener(private val target: Any?, private val view: View, private val mode: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (mode) {
            0 -> {
                // This only extends the left edge; for example, a hitAreaExtension of 24 turns a
                // hit rect left of 100 into 76.
                val r = Rect(-(target as PlayQueueFragment).hitAreaExtension, 0, 0, 0)
                val hitRect = Rect()
                val parent = (view.parent as ViewGroup)
                view.getHitRect(hitRect)
                hitRect.left += r.left
                hitRect.top += r.top
                hitRect.right += r.right
                hitRect.bottom += r.bottom
                parent.touchDelegate = TouchDelegate(hitRect, view)
                // After the first layout the listener is removed, so the delegate keeps that
                // layout's bounds.
                v.removeOnLayoutChangeListener(this)
            }

            else -> {
                if (view.isVisible)
                    (target as ViewCallback).onViewLaidOut(view)
            }
        }
    }
}
