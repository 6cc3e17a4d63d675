package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.view.View
import android.widget.TextView
import annotations.ViewConstructorAnnotation
import radio.data.RadioItem
import software.pelvivia.android.mpd.R

abstract class RBNameCountViewHolder<out ItemType : RadioItem> @ViewConstructorAnnotation constructor(view: View) :
    RBItemViewHolder<ItemType>(view) {

  val titleView: TextView = itemView.findViewById(R.id.title)
  val counterView: TextView = itemView.findViewById(R.id.counter)
  /**
   * Nullable because findViewById returns null on layouts without a position view; subclasses set
   * it with ?.
   */
  val positionView: TextView? = itemView.findViewById(R.id.position)
}
