package app.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import graphics.ColorMath
import app.config.PrefSnapshot
import app.db.server.MpdUri
import app.db.server.MpdUris
import androidx.appcompat.view.ActionMode as ActionMode2
import app.ui3.SetBackedList
import app.ui.BindingRegistry
import app.ui.EmptyListObserver
import app.ui2.MpdObjectFragment
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.Favorites
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.db.AppDatabase
import software.pelvivia.android.mpd.view.StateRecyclerView
import java.text.NumberFormat

/**
 * Shows the list of favorites.
 */
class FavoritesFragment : MpdObjectFragment() {
	private val library = MpdStandaloneApp.favoritesRepository

	override fun onFavoritesReset() {
		loadFavorites()
	}


	// held view references
	private var recyclerView: StateRecyclerView? = null
	@JvmField var favoritesData: LiveData<*>? = null

	/**
	 * The data backing the displayed list.
	 */
	@JvmField var adapter: TagCardAdapter? = null

	/**
	 * The Sort Menu item that will be updated to reflect the current state of sorting.
	 */
	@JvmField var sortMenuItem2: MenuItem? = null

	/**
	 * Text view that displays the number of favorites.
	 */
	@JvmField var countText: TextView? = null

	/**
	 * Whether the favorites are sorted by type instead of chronologically.
	 */
	@JvmField var sortByType = false

	/**
	 * Set until the first list of favorites has been shown.
	 */
	private var firstLoad = true
	/**
	 * Shows the empty state of the list.
	 */
	@JvmField var emptyStateHelper: EmptyListObserver? = null

	/**
	 * Records the relevant Settings used to build the list seen last.
	 *
	 * @see onResume
	 */
	private var settingsSnapshot: PrefSnapshot? = null
	@JvmField var settingsChangeCount = 0

	/**
	 * Cleared when the view is destroyed.
	 */
	@JvmField val subscriptions = BindingRegistry()

	/**
	 * The adapter is created in onCreate and outlives the view, so both observers are detached
	 * here to keep it from holding the destroyed view's objects.
	 */
	override fun onDestroyView() {
		adapterListener?.let {
			adapter?.unregisterAdapterDataObserver(it)
			adapterListener = null
		}
		emptyStateHelper?.let { helper ->
			recyclerView?.apply {
				// Only unregister when the helper is still attached to this same list view.
				if (this == helper.recyclerView) {
					this.adapter?.unregisterAdapterDataObserver(helper)
					helper.recyclerView = null
				}
			}
			emptyStateHelper = null
		}

		subscriptions.clear()
		super.onDestroyView()
	}

	override fun onPause() {
		// The snapshot taken here lets onResume tell whether the settings changed while the
		// fragment was away.
		settingsSnapshot = PrefSnapshot(MpdStandaloneApp.settings)
		super.onPause()
	}

	override fun onResume() {
		super.onResume()

		settingsSnapshot?.also {
			val now = MpdStandaloneApp.settings.currentSnapshot
			// Rebind the list if the settings have changed
			if (now != it) {
				// The stored snapshot is updated so the next resume compares against the values
				// now in use.
				it.updateFrom(now)
				settingsChangeCount++
				adapter?.notifyDataSetChanged()
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)

		// Selected items are saved as URIs with the query stripped. With no adapter, null is
		// stored under the key.
		val items = adapter?.let { adapter ->
			val items = adapter.items
			val selected: List<MpdObject> =
					if (items == null) emptyList()
					else @Suppress("UNCHECKED_CAST") ((adapter.selectionHelper.tracker as SetBackedList).createItems(items) as List<MpdObject>)

			selected
					.map { MpdUris.stripQuery(it.uri.uri) }
					.toTypedArray()
		}

		outState.putStringArray(KEY_SELECTED_ITEMS, items)
	}

	override fun onConnected() {
		adapter?.run {
			recyclerView?.let {
				for (idx in 0 until it.childCount) {
					// Rows reporting NO_POSITION are skipped; only children with a valid index
					// reload after connecting.
					val childIndex = it.getChildAdapterPosition(it.getChildAt(idx))
					if (childIndex != RecyclerView.NO_POSITION) {
						items?.get(childIndex)?.reload()
					}
				}
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val adapterListener = AdapterObserver(this)

		// Everything below depends on the adapter from onCreate, which is reattached to each newly
		// created list view.
		adapter?.also { learder ->
			this.adapterListener = adapterListener
			learder.registerAdapterDataObserver(adapterListener)
			view.findViewById<StateRecyclerView>(R.id.list)?.also {
				recyclerView = it
				it.adapter = learder

				updateSelectionTitle((learder.selectionHelper.tracker as SetBackedList).count)

				if (view is ViewGroup) {
					EmptyListObserver.create(view).also {
						emptyStateHelper = it

						val meta = Favorites.getMeta()
						it.setIcon(meta.getIcon(view.context))
						it.emptyText.setText(R.string.favorites_empty_status)
						it.attachToRecyclerView(recyclerView)
					}
				}
			}
			// Action mode restarts only after the list is attached, so the title shows the
			// restored count.
			if (savedInstanceState?.getBoolean(KEY_IN_ACTION_MODE) == true) {
				startActionMode()
			}
		}
	}

	override fun startActionMode() {
		super.startActionMode()
		adapter?.also {
			updateSelectionTitle((it.selectionHelper.tracker as SetBackedList).count)
		}
	}

	/**
	 * Load the state of sorting from the user's configured preferences.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		MpdStandaloneApp.settings.let {
			val sortByTypeKey = it.keys.sortByTypeKey
			val prefs = it.prefs
			sortByType = prefs.getBoolean(sortByTypeKey, false)
		}

		val mpdUri = mpdUri
		adapter = TagCardAdapter(this, mpdUri, ActionClickListener(0, this),
				LongClickHandler(0, this))
		activity?.addMenuProvider(
				FragmentMenuProvider(this, 0),
				this)
		// Saved URIs wait here until the first list arrives and are applied in onItemsLoaded.
		if(savedInstanceState != null) {
			if (savedInstanceState.getBoolean(KEY_IN_ACTION_MODE)) {
				pendingSelection = savedInstanceState.getStringArray(KEY_SELECTED_ITEMS)
			}
		}
		loadFavorites()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.favorites_fragment, container, false)
	}

	/**
	 * Observer registered on the adapter while the view exists.
	 */
	private var adapterListener: AdapterObserver? = null
	private var pendingSelection: Array<String>? = null
	/**
	 * Retrieve the list of favorites and update the adapter with the results.
	 *
	 * @see onItemsLoaded
	 */
	private fun loadFavorites() {
		// This subscribes only once. After favoritesData is set, later calls, including
		// onFavoritesReset, do nothing.
		if (favoritesData == null) {
			MpdStandaloneApp.favoritesRepository
					.loadFavoritesFor(
							serverId,
							if (sortByType) FavoritesSort.ByType else FavoritesSort.Chronologically,
							0,
							DispatchLambda(0, this),
							PlaylistCallback(this, 1),
					)
		}
	}

	/**
	 * Once the favorites have been loaded, update the `RecyclerView` adapter.
	 *
	 * @param items The favorites to be displayed.
	 */
	fun onItemsLoaded(items: List<MpdObject>?) {
		adapter?.also {adapter->
			val selectionHelper = adapter.selectionHelper
			val selectedMpdUris = pendingSelection
			adapter.items = items

			if (null != selectedMpdUris) {
				val selectedItems = ArrayList<MpdObject>()
				selectedMpdUris.forEach {
					// URIs that no longer resolve to an object are skipped.
					MpdObject.create(MpdUri(it))?.also { item ->
						selectedItems.add(item)
					}
				}

				selectionHelper.selected.apply {
					clear()
					addAll(selectedItems)
				}
			}
			val selectedItems = selectionHelper.selected
			if (items.isNullOrEmpty()) {
				selectionHelper.total = 0
				selectedItems.clear()
			} else {
				selectionHelper.total = items.size
				// Drop selections that are no longer in the list
				selectedItems.iterator().let {
					// Removing through the iterator avoids a ConcurrentModificationException while
					// entries are dropped.
					while (it.hasNext()) {
						val next = it.next()
						if (!items.contains(next)) {
							it.remove()
						}
					}
				}
			}
			adapter.notifyDataSetChanged()
			pendingSelection = null
			updateSelectionTitle((selectionHelper.tracker as SetBackedList).count)
		}
		adapter?.also { a->
			countText?.text = NumberFormat.getIntegerInstance().format(a.itemCount)
		}

		// Saved scroll state is restored only once the first list is shown, so it applies to
		// populated rows.
		if (firstLoad) {
			recyclerView?.restoreState()
			firstLoad = false
		}
	}

	/**
	 * Sorts the loaded favorites again with the current sort order.
	 */
	fun applySort() {
		// This re-sorts the already loaded value instead of querying again. It does nothing before
		// the first load, and failures are ignored.
		val fD = favoritesData

		@Suppress("UNCHECKED_CAST")
		if (null != fD) (fD.value as List<MpdObject>?)?.let {
			library.fetchFavorites(
					it,
					if (sortByType) FavoritesSort.ByType else FavoritesSort.Chronologically,
					0,
					PlaylistCallback(this, 0),
					PlaylistCallback(this, 1),
			)
		}
	}

	/**
	 * Update the title in the Sort menu item to indicate what data is present now.
	 */
	fun updateSortMenuItem() {
		val sortType = sortByType
		sortMenuItem2?.apply {
			// The item offers the other order: when sorted by type, it shows the chronological
			// option.
			if (sortType) {
				setIcon(R.drawable.ic_sort_group_white)
				setTitle(R.string.menu_item_title_favorites_sort_chronological)
			} else {
				setIcon(R.drawable.ic_sort_a_z_white)
				setTitle(R.string.menu_item_title_favorites_sort_type)
			}
		}
	}

	override fun onPrepareActionMode(actionMode: ActionMode2, menu: Menu): Boolean {
		// Without an adapter, the menu is left as it is.
		val selectable = adapter ?:return false
		val selectionHelper = selectable.selectionHelper
		val selectedCount = (selectionHelper.tracker as SetBackedList).count
		val itemCount = selectable.itemCount

		updateSelectionTitle(selectedCount)
		return ColorMath.prepareMenu(menu, selectedCount, itemCount)
	}

	override fun onCreateActionMode(actionMode: ActionMode2, menu: Menu): Boolean {
		val superCallResult = super.onCreateActionMode(actionMode, menu)
		if (superCallResult) {
			adapter?.also { adapter ->
				if (!adapter.selected) {
					adapter.selected = true
					adapter.notifyDataSetChanged()
				}
			}
		}

		return superCallResult
	}

	override fun onDestroyActionMode(mode: ActionMode2) {
		adapter?.apply {
			if (selected) {
				selected = false
				val activity = host.activity
				// Selection is kept across configuration changes and cleared only when the
				// activity is not being recreated.
				if (activity != null && !activity.isChangingConfigurations && clearSelection(selectionHelper)) {
					notifyDataSetChanged()
				}

				notifyDataSetChanged()
			}
		}
		super.onDestroyActionMode(mode)
	}

	override fun onActionItemClicked(actionMode: ActionMode2, menuItem: MenuItem): Boolean {
		adapter?.also { selectable ->
			val selectionHelper = selectable.selectionHelper

			when (menuItem.itemId) {
				R.id.action_select_all -> {
					val originalCount = (selectionHelper.tracker as SetBackedList).count

					// Every listed item goes into the selection; rows redraw only if the count
					// changed.
					selectable.items?.let { selectionHelper.selected.addAll(it) }

					val newCount = (selectionHelper.tracker as SetBackedList).count
					if (originalCount != newCount) {
						selectable.notifyDataSetChanged()
					}

					return true
				}
				R.id.action_clear_selection -> {
					if (clearSelection(selectionHelper)) {
						selectable.notifyDataSetChanged()
					}

					return true
				}
				R.id.action_delete -> {
					run {
						val items = selectable.items

						val modifications: List<MpdObject> = if (items == null) {
							emptyList()
						} else {
							@Suppress("UNCHECKED_CAST")
							((selectionHelper.tracker as SetBackedList).createItems(items) as List<MpdObject>)
						}
						// No database work happens when nothing is selected. On success the
						// repository reloads; errors are ignored.
						if (modifications.isNotEmpty()) {
							val repository = MpdStandaloneApp.favoritesRepository
							val serverId = serverId
							AppDatabase.execute(
									repository.database,
									{ db -> db.favoritesRepository().deleteByPaths(serverId, modifications) },
									{ repository.notifyReset() },
									{ },
							)
						}
					}
					// The action mode ends right away, without waiting for the delete to finish.
					finishActionMode()
					return true
				}
			}
		}

		return false
	}

	/**
	 * Empties the selection; true when something was selected.
	 */
	private fun clearSelection(selection: app.selection.SelectionState): Boolean {
		val changed = selection.selected.isNotEmpty()
		selection.clear()
		return changed
	}

	companion object {
		const val defaultFlags = 0
		/**
		 * When the savedInstanceState Bundle contains selected items, they are stored under this key.
		 */
		private const val KEY_SELECTED_ITEMS = "mafa:selected_items"

		/**
		 * When in the middle of an ActionMode, mark the saved state Bundle with this key.
		 */
		private const val KEY_IN_ACTION_MODE = "mafa:in_action_mode"
	}
}
