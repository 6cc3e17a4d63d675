/*
 * Binds a Tag as a country row. The title shows an enlarged flag emoji, a figure space, the
 * formatted label2, then " – " and the uppercased code in the disabled text colour. For "de" the
 * title reads flag, label2, " – DE". If any step throws, the title falls back to the bare
 * uppercased code. The counter shows the tag's rank.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.annotation.Keep
import app.util3.AppUtils
import java.util.Locale
import radio.data.Tag
import app.binding.ItemBindCallback
import software.pelvivia.android.mpd.R
import app.ui4.TextHelper

class RBCountryCodeViewHolder @Keep constructor(view: View) : RBNameCountViewHolder<Tag>(view) {

  companion object {

    /**
     * A single span instance shared by every holder to enlarge the flag glyphs.
     */
    @JvmField
    val sizeSpan = RelativeSizeSpan(1.2f)
  }

  override fun bind(item: Tag, pane: ItemBindCallback) {
    // Locale.ENGLISH keeps case mapping independent of the device locale, for example the Turkish
    // dotted i.
    val code = item.name.uppercase(Locale.ENGLISH)
    var country: CharSequence = code
    try {
      // setRegion throws IllformedLocaleException for a code that is not two letters or three
      // digits; the catch below then keeps the plain code.
      val locale = Locale.Builder().setRegion(code).build()
      val flag = AppUtils.countryFlagEmoji(locale)
      val builder = SpannableStringBuilder(flag)
      builder.append("\u2007")
      builder.append(pane.formatText(item.label2))
      // The span covers only the flag's UTF-16 length, which is fixed before label2 is appended
      // after it.
      builder.setSpan(sizeSpan, 0, flag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      val start = builder.length
      builder.append(" – ")
      // At this point country still holds the plain uppercased code.
      builder.append(country)
      builder.setSpan(
          ForegroundColorSpan(
              AppUtils.resolveColorAttr(pane.context as Context, R.attr.appTextColorDisabled)
          ),
          start,
          builder.length,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      country = builder
    } catch (ex: Exception) {
      //ignore
    }
    titleView.text = country
    counterView.text = TextHelper.formatInteger(item.rank)
  }
}
