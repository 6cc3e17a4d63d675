/*
 * Renders a help list entry that shows release notes grouped by version. Binding first runs the
 * base binding, then clears the holder's container and inflates one block per entry of the
 * versions array. Each block gets the version title and one row per note, taken from the string
 * resource at the same index in the note list.
 */
package app.help.list

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.help.HelpActivity

class HelpVersionItem(
    val activity: HelpActivity,
    name: String,
    clickAction: View.OnClickListener
) :
    HelpItem(activity, name, R.drawable.ic_open_in_browser_black_24dp, clickAction) {

    override fun bind(holder: HelpItemViewHolder) {
        super.bind(holder)
        // The holder must be a NewsViewHolder, or the cast throws ClassCastException.
        val vh = holder as NewsViewHolder
        val activity = activity
        val versions = activity.resources.getStringArray(R.array.help_versions_array)
        // Index i here pairs with versions[i], so the versions array must not have more than two
        // entries.
        val itemArrays = intArrayOf(
            R.string.help_version_items_0,
            R.string.help_version_items_1
        )

        val container = vh.newsItemsContainer!!
        // Clearing first keeps a reused holder from collecting duplicate blocks when it is bound
        // again.
        container.removeAllViews()

        val inflater = activity.layoutInflater
        for (i in versions.indices) {
            val version = versions[i]

            val versionContainer =
                inflater.inflate(R.layout.help_news_version, container, false) as ViewGroup
            val newsVersion = versionContainer.findViewById<TextView>(R.id.version)!!
            val newsItemsContainer =
                versionContainer.findViewById<LinearLayout>(R.id.version_items_container)

            newsVersion.text = version

            // Items of one version are separated by blank lines
            val items =
                activity.resources.getString(itemArrays[i]).split("\n\n")
                    .map { s -> s.trim() }

            // For example, "a\n\n b " gives the rows "a" and "b", while an empty resource still
            // gives one empty row.
            for (item in items) {
                val tv = inflater.inflate(
                    R.layout.help_news_version_item,
                    newsItemsContainer,
                    false
                ) as ViewGroup
                val newsText = tv.findViewById<TextView>(R.id.text)
                newsText.text = item
                newsItemsContainer.addView(tv)
            }

            container.addView(versionContainer)
        }

        container.requestLayout()
    }

    override fun getViewType(): Int {
        return 2
    }

}
