package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import annotations.ViewConstructorAnnotation
import radio.data.RadioItem
import app.binding.ItemBindCallback

abstract class RBItemViewHolder<out ItemType : RadioItem> @ViewConstructorAnnotation constructor(view: View) :
    RecyclerView.ViewHolder(view) {

  abstract fun bind(item: @UnsafeVariance ItemType, pane: ItemBindCallback)
}
