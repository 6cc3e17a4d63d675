/*
 * Binds a home entry whose tap starts the activity class given by its BaseItemType item; binding
 * only refreshes the card and indicator, and only for a LinkViewHolder.
 */
package home

import android.content.Intent

class ActivityItemBinder(
	val home: HomeFragment,
	adapter: HomeAdapter,
	activityItem: BaseItemType,
	parent: GroupItemBinder?
) : HomeItemBinder(
	home,
	adapter,
	activityItem, parent
) {
	override fun getViewType(): Int = 7

	override fun bind(holder: HomeItemHolder) {
		val h = holder as? LinkViewHolder
		h?.updateCardAndIndicator(item)
	}

	override fun onItemClick() {
		val context = home.context
		if (context != null) {
			context.startActivity(
				Intent(
					home.context,
					(item as BaseItemType).targetClass
				)
			)
		}
	}
}
