/*
 * Binds a group row of the home grid and splits the grid's spans among the row's child binders.
 * The group itself takes the full span count. It shows only when its item is visible or, in edit
 * mode, customizable, and collapses to zero height otherwise.
 */
package home

import android.view.View
import android.view.ViewGroup
import kotlin.math.ceil
import kotlin.math.max

class GroupItemBinder(
	val home: HomeFragment, adapter: HomeAdapter,
	groupItem: ResourceHomeItem,
	parent: GroupItemBinder?
) : HomeItemBinder(home, adapter, groupItem, parent) {

	val children = ArrayList<HomeItemBinder?>()

	init {
		index = home.mHomeViewGrid.spanCount
	}

	override fun getViewType(): Int = 2

	override fun bind(holder: HomeItemHolder) {
		val itemView = holder.itemView
		val i = item.visible
		val visible = if (!i) {
			home.inEditMode && item.customizable
		} else i

		itemView.visibility = if (visible) View.VISIBLE else View.GONE
		itemView.layoutParams.height = if (visible) ViewGroup.LayoutParams.WRAP_CONTENT else 0


		val h = holder as? LayoutItemHolder
		if (h != null) {
			val item = item as ResourceHomeItem
			h.updateCardAndIndicator(item)

			holder.itemView.visibility =
				if (item.visible || (h.adapter as HomeFragment).inEditMode && item.customizable
				) View.VISIBLE else View.GONE
		}
	}

	override fun onItemClick() {}

	fun distributeSpans(itemBinders: List<HomeItemBinder>) {
		if (itemBinders.isEmpty()) {
			return
		}

		val totalSpans = home.mHomeViewGrid.spanCount
		val count = itemBinders.size
		val tag = item as ResourceHomeItem

		val columns = home.resources.getInteger(tag.titleRes)
		// Number of binders placed in this row, spread evenly over the rows needed
		val perRow = ceil(count.toDouble() / ceil(count.toDouble() / columns).toInt()).toInt()
		// Each binder gets an equal share a, and the leftover v goes to the middle one. For
		// example, 5 binders, 3 columns and 10 spans give perRow 3, a 3 and v 1, so the spans are
		// 3, 4, 3; the last 2 binders then get 5 each.
		val a = max(1, totalSpans / perRow)
		val v = totalSpans - a * perRow
		var index = 0
		for (c in itemBinders.subList(0, perRow)) {
			c.index = if (index++ == perRow / 2) v + a else a
		}

		distributeSpans(itemBinders.subList(perRow, itemBinders.size))
	}

	override fun toString(): String {
		return "GroupItemBinder(groupItem=${item as ResourceHomeItem})"
	}
}
