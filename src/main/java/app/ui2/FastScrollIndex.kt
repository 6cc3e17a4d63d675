/*
 * A fast-scroll index label for a RecyclerView. It inflates a text view, adds it to the container
 * fully transparent but VISIBLE, and reads appear and disappear durations from resources. fadeOut
 * animates alpha to 0 over the disappear duration and passes the animation events to an
 * AddButtonAnimatorListener.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.radio.list.AddButtonAnimatorListener
import software.pelvivia.android.mpd.R

class FastScrollIndex(
    @JvmField val container: ViewGroup,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val host: ItemsStore
) {
    @JvmField val indexView: TextView = LayoutInflater.from(recyclerView.context).inflate(R.layout.fast_scroll_index, container, false) as TextView

    @JvmField var visible = false

    @JvmField val appearDuration: Int
    @JvmField val disappearDuration: Int

    init {
        indexView.apply {
            // Alpha, not visibility, hides the label, so it stays in the layout until it is
            // animated in.
            alpha = 0.0f
            visibility = View.VISIBLE
        }
        container.addView(indexView)

        val resources = indexView.resources
        appearDuration = resources.getInteger(R.integer.fast_scroll_index_appear_duration)
        disappearDuration = resources.getInteger(R.integer.fast_scroll_index_disappear_duration)
    }

    fun fadeOut() {
        indexView.animate()
            .setDuration(disappearDuration.toLong())
            .alpha(0.0f)
            .setListener(AddButtonAnimatorListener(2, this@FastScrollIndex))
            .start()
    }
}
