/*
 * Base RecyclerView holder for radio items; the out type parameter with @UnsafeVariance in bind
 * lets a holder of a subtype be used where RBItemViewHolder<RadioItem> is expected.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.Keep
import radio.data.RadioItem
import app.binding.ItemBindCallback

abstract class RBItemViewHolder<out ItemType : RadioItem> @Keep constructor(view: View) :
    RecyclerView.ViewHolder(view) {

  abstract fun bind(item: @UnsafeVariance ItemType, pane: ItemBindCallback)
}
