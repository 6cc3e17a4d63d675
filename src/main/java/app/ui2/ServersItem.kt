/*
 * A selectable row that reads the server list title from resources once, at construction, and
 * writes it into the holder's TextView on every bind.
 */
package app.ui2

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import software.pelvivia.android.mpd.R

class ServersItem(context: Context) :
    SelectableRow(102, 3, null) {
    val mTitle: String = context.getString(R.string.mpd_servers)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
        super.bindViewHolder(holder)
        (holder.itemView as TextView).text = mTitle
    }
}
