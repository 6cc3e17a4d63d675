/*
 * Binds a StationItem row, but only when the pane is a StationViewState. Otherwise bind returns
 * and leaves the recycled row's old content in place. The list load state decides whether the row
 * is enabled, and that controls dimming and the add button. The title highlights the first Name
 * filter's text. The subtitle shows the comma-separated tags between bullets. Each optional aux
 * view shows one station field. The state's imageLoader loads an image from streamUrl, and a play
 * icon appears before the title when showPlayIcon is set.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import radio.view.StationViewState
import graphics.ColorMath
import app.util3.AppUtils
import java.util.Locale
import software.pelvivia.android.mpd.data.LoadState
import radio.data.FilterField
import radio.data.StationItem
import app.binding.ItemBindCallback
import software.pelvivia.android.mpd.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat
import app.ui4.TextHelper
import app.ui4.UiUtils

class RBStationViewHolder @Keep constructor(view: View) : RBItemViewHolder<StationItem>(view) {

  val titleView: TextView = itemView.requireViewById(R.id.title)
  val subtitleView: TextView = itemView.requireViewById(R.id.subtitle)
  val positionView: TextView? = itemView.findViewById(R.id.position)
  val itemImageWrapper: View = itemView.requireViewById(R.id.item_image_wrapper)
  val itemImage: ImageView = itemView.requireViewById(R.id.item_image)
  val aux11View: TextView? = itemView.findViewById(R.id.aux_11)
  val aux12View: TextView? = itemView.findViewById(R.id.aux_12)
  val aux13View: TextView? = itemView.findViewById(R.id.aux_13)
  val aux21View: TextView? = itemView.findViewById(R.id.aux_21)
  val aux22View: TextView? = itemView.findViewById(R.id.aux_22)
  val aux23View: TextView? = itemView.findViewById(R.id.aux_23)
  val actionAddView: ImageView = itemView.requireViewById(R.id.action_add)
  /**
   * Created once per holder and sized as a square matching the title text size, because
   * setCompoundDrawables draws only within preset bounds; this relies on titleView being
   * initialised above, and !! throws if the drawable cannot be loaded.
   */
  val playIcon: Drawable = AppCompatResources.getDrawable(itemView.context, R.drawable.ic_play_arrow_black_24dp)!!
  .also { drawable ->
    val iconSize = UiUtils.roundFloatToInt(titleView.textSize)
    drawable.setBounds(0, 0, iconSize, iconSize)
  }

  override fun bind(item: StationItem, pane: ItemBindCallback) {
    val context = pane.context as Context
    // A pane of another type makes bind return before any view is touched.
    val state = pane as? StationViewState ?: return
    val paneContext = state.context as Context
    val listState = state.listState
    // A missing list state counts as enabled; any load state other than Loaded disables the row.
    val enabled = listState == null || listState.loadState == LoadState.Loaded
    itemView.isEnabled = enabled
    titleView.isEnabled = enabled

    val name = item.name
    val filters = state.query.filters
    // Only the first Name filter is used; a null or blank text shows the plain name.
    val filter = filters.firstOrNull { it.key == FilterField.Name }
    val filterText = filter?.text
    val formattedName =
      if (filterText.isNullOrBlank()) name
      else TextHelper.highlightMatches(paneContext, name, filterText)
    titleView.text = formattedName

    // Tags "jazz,blues" fold into "• jazz " then "• jazz • blues ", and the final append gives "•
    // jazz • blues •"; parts are not trimmed, and null or empty tags give an empty subtitle.
    val formattedTags = item.tags?.takeIf {
      it.isNotEmpty()
    }
    ?.let { tags ->
      tags.split(',')
      .fold(SpannableStringBuilder()) { b, t ->
        b.append("• ").append(t).append(' ')
      }
      .append('•')
    }
    ?: SpannableString("")
    subtitleView.text = formattedTags

    // The position is zero-based, so the first row shows 1.
    positionView?.text = paneContext.getString(R.string.track_number_short_format, state.position + 1)
    aux11View?.text = item.getDisplayName()
    // Uppercases only a lowercase first character, for example "texas" becomes "Texas"; a null
    // state clears the view.
    aux12View?.text = item.state?.replaceFirstChar {
      if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString()
    }
    aux13View?.text = item.language

    // A null ssl value gives null text, which clears aux21; true or false picks the matching
    // string in the positive or negative colour.
    val lastCheckTime = item.ssl
    ?.let { isSslOk ->
      if (isSslOk) {
        val text = context.getString(R.string.rb_station_last_check_ok)
        val style = ForegroundColorSpan(
            context.getColor(
                AppUtils.resolveResourceIdAttr(context, R.attr.appTextColorPositive)
            )
        )
        TextHelper.applySpans(text, style)
      }
      else {
        val text = context.getString(R.string.rb_station_last_check_not_ok)
        val style = ForegroundColorSpan(
            context.getColor(
                AppUtils.resolveResourceIdAttr(context, R.attr.appTextColorNegative)
            )
        )
        TextHelper.applySpans(text, style)
      }
    }
    aux21View?.text = lastCheckTime

    aux22View?.text = item.timezone
    // The HLS label appears only when hls is true; false or null clears the view.
    aux23View?.text = item.hls?.let { isHls ->
      if (isHls) context.getString(R.string.rb_station_hls) else null
    }

    val actionAddVisibility =
      if (!enabled) {
        View.GONE
      }
      else {
        View.VISIBLE
      }
    actionAddView.visibility = actionAddVisibility
    // The icon is updated only for enabled rows, because the view is GONE otherwise.
    if (enabled) {
      val actionAddResId =
        if (state.added) {
          R.drawable.ic_baseline_check_24
        }
        else {
          R.drawable.ic_add_white_24dp
        }
      actionAddView.setImageResource(actionAddResId)
    }

    // A null or blank stream URL makes the loader receive null.
    val imageUrl = item.streamUrl?.let { url ->
      if (url.isBlank()) null else Uri.parse(url)
    }
    itemImage.isEnabled = enabled
    state.imageLoader.loadInto(itemImage, imageUrl?.toString())

    TextViewCompat.setCompoundDrawableTintList(titleView, ColorMath.iconTint(context))
    val playArrow = if (state.showPlayIcon) playIcon else null
    // Passing null when showPlayIcon is false removes an icon left by a previous binding of this
    // holder.
    titleView.setCompoundDrawables(playArrow, null, null, null)
  }
}
