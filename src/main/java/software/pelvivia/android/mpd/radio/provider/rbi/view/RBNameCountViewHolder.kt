/*
 * Base holder for rows with a title, a counter and an optional position view. requireViewById
 * throws if the layout lacks a title or counter. A layout without a position view simply leaves
 * positionView null.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import radio.data.RadioItem
import software.pelvivia.android.mpd.R

abstract class RBNameCountViewHolder<out ItemType : RadioItem> @Keep constructor(view: View) :
    RBItemViewHolder<ItemType>(view) {

  val titleView: TextView = itemView.requireViewById(R.id.title)
  val counterView: TextView = itemView.requireViewById(R.id.counter)
  val positionView: TextView? = itemView.findViewById(R.id.position)
}
