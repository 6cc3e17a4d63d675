/*
 * Shows the owner menu's enabled actions, captured once at construction, as list rows. Each
 * distinct layout resource gets a view-type number in first-seen order, so recycled rows are only
 * reused for items with the same layout. getView keeps each row's view holder in its tag and binds
 * the action on every call.
 */
package actions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class SelectionListAdapter(@JvmField val owner: ActionMenu) : BaseAdapter() {
    @JvmField val context: Context = owner.appContext
    @JvmField val selectedItems = arrayListOf<MenuAction>()
    @JvmField val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField val layoutMap = HashMap<Int, Int>()

    init {
        var counter = 0
        this.selectedItems.clear()
        // Keep enabled actions; each distinct layout gets its own view type
        for (action in this.owner.actions) {
            if (action.isEnabled()) {
                this.selectedItems.add(action)
                val layoutRes = action.getLayoutRes()
                if (!layoutMap.containsKey(layoutRes)) {
                    // Example: enabled actions with layouts A, B, A give A=0 and B=1, so there are
                    // two view types.
                    layoutMap[layoutRes] = counter
                    counter++
                }
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val action = getItem(position)

        val res = if (convertView == null) {
            val layoutResource = action.getLayoutRes()
            val inflate = inflater.inflate(layoutResource, parent, false)

            val viewHolder = action.createViewHolder(owner, inflate)
            inflate.tag = viewHolder

            Pair(inflate, viewHolder)
        } else {
            // A recycled row always carries the holder set in the branch above, because its view
            // type matched this item's layout.
            Pair(convertView, convertView.tag as ActionViewHolder)
        }

        val (view, viewHolder) = res

        (viewHolder as ActionViewHolder).bind(context, this, action)

        return view
    }

    override fun getItemViewType(position: Int): Int {
        val layoutRes = getItem(position).getLayoutRes()
        return layoutMap[layoutRes] ?: -1
    }

    /**
     * ListView requires at least one view type, even when no action is enabled.
     */
    override fun getViewTypeCount(): Int = layoutMap.size.coerceAtLeast(1)

    override fun hasStableIds(): Boolean = true

    override fun getItem(position: Int): MenuAction =
        this.selectedItems[position]

    /**
     * The actionId of each action serves as its row id, which hasStableIds reports as stable.
     */
    override fun getItemId(position: Int): Long = getItem(position).actionId.toLong()
    override fun getCount(): Int = selectedItems.size
}
