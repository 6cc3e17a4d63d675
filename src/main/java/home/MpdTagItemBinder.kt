/*
 * Binds a home entry for an MPD tag list in one of two layouts picked by kind: 0 uses a link row,
 * and any other value uses a tag tile with a tinted icon. Both layouts show the title and icon
 * from the item's data and an optional count. A tap opens the meta browser for the item's plural
 * meta.
 */
package home

import android.view.View
import app.favorites.ActionClickListener
import app.ui4.TextHelper
import app.result.StreamUtils
import app.util3.AppUtils
import software.pelvivia.android.mpd.R

class MpdTagItemBinder(home: HomeFragment, adapter: HomeAdapter, mpdListItem: DataHomeItem, parent: GroupItemBinder?,
                       val kind: Int
)
	: HomeItemBinder(home, adapter, mpdListItem, parent)
{
	/**
	 * Stays null until set; a null count leaves the count text empty and hidden.
	 */
	var count: Int? = null
	val home: HomeFragment = home

	override fun getViewType(): Int = if (kind == 0) 5 else 4

	override fun bind(holder: HomeItemHolder) {
		when (kind) {
			0 -> {
				val h = holder as? LinkItemViewHolder
				if (h != null) {
					val item = item as DataHomeItem
					val count = count
					h.updateCardAndIndicator(item)
					val root = h.itemView
					val c = root.context
					val en = item.enabled
					val tv = h.title
					val t = item.data
					tv.text = c.getString(t.listTitleRes)
					h.image.setImageDrawable(c.getDrawable(t.iconRes))
					val tv2 = h.count
					tv2.text = count?.let { TextHelper.formatInteger(it) }
					root.setOnClickListener(ActionClickListener(28, h))

					// The count shows only when it has a value, the item is enabled and the
					// fragment's mode flag is set; the tile branch below applies the same rule
					// negated.
					tv2.visibility = if (
						count != null
							&& en
							&& (h.adapter as HomeFragment).mMode.flag
					) {
						View.VISIBLE
					} else {
						View.GONE
					}

				}
			}
			else -> {
				val h = holder as? TagListHolder
				if (h != null) {
					val item = item as DataHomeItem
					val count = count
					val tv2 = h.countText
					h.updateCardAndIndicator(item)
					val root = h.itemView
					val c = root.context
					val en = item.enabled
					val tv = h.titleText
					val t = item.data
					tv.text = c.getString(t.listTitleRes)

					val t2 = t.serverType
					val q = R.color.tag_color_default

					val iconHighlightColor = if(q != R.color.tag_color_default) {
							q
						} else {
							AppUtils.resolveResourceIdAttr(
								c,
								R.attr.appIconColorNeutral
							)
						}


					// loadDrawable must return a drawable here, or the !! throws.
					val i = StreamUtils.loadDrawable(
						root.context,
						t.iconRes
					)!!.apply {
						setTint(root.context.getColor(iconHighlightColor))
					}

					h.coverImage.setImageDrawable(i)
					tv2.text = count?.let { TextHelper.formatInteger(it) }
					root.setOnClickListener(ClickHandler(0, h))

					tv2.visibility = if (
						count == null || !en || !(h.adapter as HomeFragment).mMode.flag
					) {
						View.GONE
					} else {
						View.VISIBLE
					}

				}
			}
		}
	}

	override fun onItemClick() {
		// Without a player item, or without a browse activity, the tap does nothing.
		val item2 = HomeFragment.getItemPlayer(item)
		if(item2 != null) {
			val l = item2.pluralMeta()

			val activity = home.browseActivity
			activity?.openMetaBrowser(l)

		}
	}

	override fun toString(): String {
		return "MpdTagItemBinder(count=$count, item=${item}, span=$index)"
	}
}
