/*
 * Binds a ListItem: the title is its formatted name, the counter is its index as plain text, and
 * the pane position is filled in only if the layout has a position view.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.view.View
import androidx.annotation.Keep
import radio.data.ListItem
import app.binding.ItemBindCallback
import app.ui4.TextHelper

class RBSimpleViewHolder @Keep constructor(view: View) : RBNameCountViewHolder<ListItem>(view) {

  override fun bind(item: ListItem, pane: ItemBindCallback) {
    val name = pane.formatText(item.name)
    titleView.text = name
    counterView.text = item.index.toString()
    positionView?.text = TextHelper.formatInteger(pane.position)
  }
}
