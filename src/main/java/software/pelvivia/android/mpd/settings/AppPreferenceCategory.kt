/*
 * A preference category whose default style comes from the app theme when the theme defines one.
 * When its row is bound, the padding is removed from the container that holds its title.
 */
package software.pelvivia.android.mpd.settings

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import software.pelvivia.android.mpd.R

class AppPreferenceCategory
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int =
        TypedValue().apply {
                context.theme.resolveAttribute(R.attr.preferenceCategoryStyle, this, true)
            }
            .run {
                // resourceId stays 0 when the theme does not resolve the app attribute, so the
                // platform category style is used instead.
                when (resourceId) {
                    0 -> android.R.attr.preferenceCategoryStyle
                    else -> R.attr.preferenceCategoryStyle
                }
            },
    defStyleRes: Int = 0,
) : PreferenceCategory(context, attrs, defStyleAttr, defStyleRes) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Only the title's parent loses its padding. If the layout has no title view, the chain
        // stops at null and nothing changes.
        holder.itemView
            .findViewById<TextView>(android.R.id.title)
            ?.parent
            ?.let { it as View }
            ?.setPadding(0, 0, 0, 0)
    }
}
