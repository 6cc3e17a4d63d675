/*
 * Binds a StateItem. The title is the formatted name, followed by the dash separator resource and
 * the value when the value is not blank. The counter shows the formatted count.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.text.SpannableStringBuilder
import android.view.View
import androidx.annotation.Keep
import radio.data.StateItem
import app.binding.ItemBindCallback
import software.pelvivia.android.mpd.R
import app.ui4.TextHelper

class RBStateViewHolder @Keep constructor(view: View) : RBNameCountViewHolder<StateItem>(view) {

  override fun bind(item: StateItem, pane: ItemBindCallback) {
    val state = SpannableStringBuilder()
    val name = pane.formatText(item.name)
    state.append(name)
    val value = item.value
    // A blank or whitespace-only value, such as " ", leaves the title as just the name with no
    // separator.
    if (!value.isBlank()) {
      val separator = itemView.resources.getString(R.string.dash_separator)
      state.append(separator)
      state.append(value)
    }
    titleView.text = state
    counterView.text = TextHelper.formatInteger(item.count)
  }
}
