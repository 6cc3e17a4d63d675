/*
 * Drives a drawer list that shows either library and menu rows or a sorted list of servers,
 * switching on viewType, which the item count, refresh and server methods all check before acting.
 * Drawer callbacks keep drawerOpen current and start connection tests when the drawer opens in
 * server mode. The lifecycle methods work in pairs: onCreate and onDestroy add and remove the
 * server-store observer, while onViewCreated and onDestroyView add and remove the receiver, the
 * drawer listener and the scroll listener. serverId, viewType and drawerOpen are saved in
 * onSaveInstanceState and read back in onCreate and onViewCreated. loadServers must assign
 * serverList before updateServerSelection runs, because selection updates find each entry through
 * that list.
 */
package app.ui2

import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import actions.EntryAction
import app.albumart.NavigationListAdapter
import callbacks.FragmentCallback
import compat.ReceiverCompat
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui4.InsetRuleSets
import app.ui4.applyInsets
import intents.ActivityLauncher
import lists.SortedLists
import app.receiver.LocaleChangeReceiver
import widget.WidgetHelpers
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.data.AlbumArtists
import software.pelvivia.android.mpd.data.Albums
import software.pelvivia.android.mpd.data.Artists
import software.pelvivia.android.mpd.data.Comments
import software.pelvivia.android.mpd.data.Composers
import software.pelvivia.android.mpd.data.Conductors
import software.pelvivia.android.mpd.data.Dates
import software.pelvivia.android.mpd.data.DirectoryList
import software.pelvivia.android.mpd.data.Genres
import software.pelvivia.android.mpd.data.OriginalDates
import software.pelvivia.android.mpd.data.Performers
import software.pelvivia.android.mpd.data.Player
import software.pelvivia.android.mpd.data.Playlists
import software.pelvivia.android.mpd.data.RecordLabels
import software.pelvivia.android.mpd.data.Works
import software.pelvivia.android.mpd.panes.BasePanesActivity
import software.pelvivia.android.mpd.server.ServerPartition
import app.ui.ScrollTarget
import app.ui.ScrollListener
import java.util.EnumSet

/**
 * Also acts as the drawer's listener, so the same instance reacts to slide, open and close events
 * of the activity's drawer layout.
 */
class NavigationDrawerFragment : BasePaneFragment(), DrawerLayout.DrawerListener {
	override fun getPaneActivity(): BasePanesActivity? = activity as? BasePanesActivity
	val browseActivity: MpdBrowseActivity? get() = activity as? MpdBrowseActivity

	var attachedActivity: MpdBrowseActivity? = null
	@JvmField var adapter: NavigationListAdapter? = null
	/**
	 * 0 means no server id came with the arguments, which makes onCreate try the saved state
	 * instead.
	 */
	@JvmField var serverId = 0L
	@JvmField var connected = false
	var initialized = false
	@JvmField var navigationController: NavigationHeaderBinder? = null
	@JvmField var drawerArrow: DrawerHeaderHolder? = null
	@JvmField var recyclerView: RecyclerView? = null
	var scrollListener: ScrollListener? = null
	/**
	 * Rows shown in Navigation mode, rebuilt by buildNavigationItems; stays empty while no context
	 * is available.
	 */
	@JvmField var navigationItems: Array<BindableItem> = arrayOf()
	@JvmField var serverItems: Array<BindableItem> = arrayOf()
	@JvmField var serverList: SortedList<ServerItem>? = null
	/**
	 * Server entries keyed by id in the order the store returned them; updateServerSelection walks
	 * these rather than the sorted list.
	 */
	@JvmField var serverEntries = LinkedHashMap<Long, ServerItem>()
	@JvmField var viewType = ViewType.Navigation
	val navigationEnabled = true
	val serversEnabled = true
	val headerEnabled = true
	/**
	 * The click handlers differ only in the kind number passed with this fragment; kind 0 is used
	 * for the manage-servers row built in onCreate.
	 */
	val libraryClickAction = BrowseActionCallback(this, 1)
	val playerClickAction = BrowseActionCallback(this, 2)
	@JvmField val serverClickAction = BrowseActionCallback(this, 3)
	val hostProvider = ItemLookup(this)
	val settingsClickAction = BrowseActionCallback(this, 4)
	@JvmField var serverSelector: ServerDiffCallback? = null
	var serverChangeListener: ServerChangeListener? = null
	@JvmField var drawerOpen = false
	/**
	 * Task that cancelPendingUpdate removes from the header row's view callbacks.
	 */
	@JvmField var pendingUpdate: DispatchRunnable? = null
	/**
	 * Registered in onViewCreated for the update-available broadcast and unregistered in
	 * onDestroyView.
	 */
	val updateReceiver = LocaleChangeReceiver(1, FragmentCallback(14, this), false)

	// region Drawer

	override fun onDrawerOpened(drawerView: View) {
		drawerOpen = true
		// Tests run only while resumed and in server mode; if the drawer is still open, onStart
		// starts them later.
		if (isResumed && viewType == ViewType.Servers) bindServerStates()
	}

	override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
		// slideOffset runs from 0 when closed to 1 when fully open; onStart sets the same 0 or 1
		// directly.
		drawerArrow?.setHorizontalScroll(slideOffset)
	}

	override fun onDrawerClosed(drawerView: View) {
		drawerOpen = false
		// Applies sortServers to the server entries once the drawer has closed.
		if (viewType == ViewType.Servers) sortServers()
	}

	override fun onDrawerStateChanged(newState: Int) {}

	override fun onBackStackChanged() {
		refreshItemStates()
	}

	// endregion

	// region Lifecycle 1 — Attach

	override fun onCreate(state: Bundle?) {
		super.onCreate(state)
		arguments?.run {
			serverId = getLong("mpd_server_id")
		}
		// Bundle.getLong yields 0 for a missing key, so saved state is read only when the
		// arguments gave no id or were absent.
		if (serverId == 0L) state?.run { serverId = getLong("mpd_server_id") }

		val context = requireContext()
		navigationController = NavigationHeaderBinder(ItemLookup(this))
		adapter = NavigationListAdapter(this, context, ItemLookup(this))
		buildNavigationItems()

		// Fixed rows for server mode; ids 100 and 101 stay apart from the navigation row ids 2 to
		// 9.
		serverItems = arrayOf(
			TextIconItem(context, 100L,
				BrowseActionCallback(this, 0),
				R.string.manage_servers, R.drawable.ic_mpd_servers_settings
			),
			MarginListItem(context, 101L, 12),
			ServersItem(context)
		)

		val listener = ServerChangeListener(this)
		serverChangeListener = listener
		// Unregistered in onDestroy, so the observer lasts as long as the fragment, not just its
		// view.
		WidgetHelpers.getServerStore().registerObserver(listener)
	}

	// endregion

	// region Fragment 1 — Create

	override fun onCreateView(i: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? =
		i.inflate(R.layout.fragment_navigation_drawer, parent, false)

	// endregion

	// region Lifecycle 2 — Destroy

	override fun onDestroy() {
		serverChangeListener?.also { WidgetHelpers.getServerStore().unregisterObserver(it) }
		super.onDestroy()
	}

	// endregion

	// region Fragment 2 — View

	override fun onDestroyView() {
		// Pairs with the registration at the end of onViewCreated.
		context?.unregisterReceiver(updateReceiver)
		browseActivity?.run { findViewById<DrawerLayout?>(R.id.nav_drawer_layout)?.removeDrawerListener(this@NavigationDrawerFragment) }
		// Runs while drawerArrow may still hold the header row, so its queued task can be removed
		// from that view.
		cancelPendingUpdate()
		recyclerView?.run {
			scrollListener?.also {
				removeOnScrollListener(it)
				scrollListener = null
			}
			// Inside run the RecyclerView is the innermost receiver, so this clears the view's
			// adapter and not the fragment's, which a new view reattaches.
			adapter = null
			recyclerView = null
		}
		super.onDestroyView()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// These keys are the ones onCreate and onViewCreated read back; viewType is stored by its
		// ordinal.
		outState.putBoolean("mafa:in_action_mode", isActionModeActive)
		outState.putLong("mpd_server_id", serverId)
		outState.putInt("nav_drawer:view_type", viewType.ordinal)
		outState.putBoolean("nav_drawer:is_open", drawerOpen)
	}

	override fun onStart() {
		super.onStart()
		val server = browseActivity?.server
		if (server != null) {
			navigationController?.serverInfo = server.serverInfo
		}
		// Rebuilt on each start so that the current server's partition exclusions are applied.
		buildNavigationItems()
		updateServerSelection()
		if (drawerOpen) bindServerStates()
		// Puts the header at the fully open or closed position matching drawerOpen.
		drawerArrow?.setHorizontalScroll(if (drawerOpen) 1f else 0f)
		updateServerScroll()
	}

	override fun onStop() {
		sortServers()
		super.onStop()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		savedInstanceState?.run {
			try {
				// An out-of-range ordinal throws and is ignored, leaving viewType at its current
				// value.
				viewType = ViewType.entries[getInt("nav_drawer:view_type", 0)]
			} catch (_: Exception) {}
			drawerOpen = getBoolean("nav_drawer:is_open", false)
		}

		recyclerView = (view.findViewById(R.id.recycler_view) as RecyclerView).apply {
			(itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
			applyInsets(InsetRuleSets.PADDING, bottom = InsetRuleSets.PADDING)
			adapter = this@NavigationDrawerFragment.adapter
			ScrollListener(3, this@NavigationDrawerFragment).also {
				scrollListener = it
				addOnScrollListener(it)
			}
		}

		browseActivity?.findViewById<DrawerLayout?>(R.id.nav_drawer_layout)?.also {
			it.addDrawerListener(this)
			if (savedInstanceState == null) {
				// This is the first start, take the drawer state from the layout
				drawerOpen = it.isDrawerOpen(Gravity.START)
			}

		}

		// Each mode sets the header mode; server mode also builds the sorted list and starts
		// connection tests.
		when (viewType) {
			ViewType.Navigation -> {
				navigationController?.setMode(ViewType.Navigation)
				// Ensure that we select the current directory
				refreshItemStates()
			}
			ViewType.Servers -> loadServers()
		}
		context?.let {
			ReceiverCompat.register(it, updateReceiver, IntentFilter("software.pelvivia.android.mpd.action.UPDATE_AVAILABLE"))
		}
	}

	// endregion

	// region Servers

	fun getItemCount(): Int {
		val type = viewType
		// Navigation mode counts one more than its rows; for example 20 rows give 21.
		if (type == ViewType.Navigation) return navigationItems.size + 1
		var count = 0
		if (type == ViewType.Servers) {
			count = serverList?.size() ?: 0
			// Server mode adds 4 to the server count: 3 servers give 7, and no list at all gives
			// 4.
			count += 4
		}
		return count
	}

	fun loadServers() {
		navigationController?.setMode(ViewType.Servers)
		val callback = ServerDiffCallback()
		serverSelector = callback
		callback.adapter = adapter
		val servers = WidgetHelpers.getServerStore().copyServers()
		val entries = LinkedHashMap<Long, ServerItem>(servers.size)
		for (info in servers) {
			// A repeated id overwrites the earlier entry, so each id appears only once.
			entries[info.id] = ServerItem(this, info, serverClickAction)
		}
		serverEntries = entries
		val list = SortedList(ServerItem::class.java, callback as SortedList.Callback<ServerItem>, entries.size)
		// Batching makes the callback receive combined change events, folding the selection
		// updates below in with the inserts.
		list.beginBatchedUpdates()
		list.addAll(serverEntries.values)
		// Runs once the new list is set, so the current server's entry is found and updated in it
		serverList = list
		updateServerSelection()
		list.endBatchedUpdates()
		serverList = list
		// Each entry in the new list starts its connection test.
		bindServerStates()
	}

	fun updateServerScroll(): Boolean {
		// Returns true only when resumed, the header holder exists and its view has been measured.
		if (isResumed) {
			val holder: RecyclerView.ViewHolder? = drawerArrow
			if (holder != null) {
				val itemView = holder.itemView
				val height = itemView.measuredHeight.toFloat()
				if (height > 0f) {
					// Part of the header that is still visible
					val fraction = 1f - (-itemView.top / height).coerceIn(0f, 1f)
					(itemView as? ScrollTarget)?.setVerticalScroll(fraction)
					return true
				}
			}
		}
		return false
	}

	fun bindServerStates() {
		if (viewType == ViewType.Servers) {
			// Every entry receives the same app selectorThread for its test.
			val state = WidgetHelpers.getApp().selectorThread
			val list = serverList
			if (list != null) {
				val count = list.size()
				for (i in 0 until count) {
					list.get(i).startConnectionTest(state)
				}
			}
		}
	}

	fun sortServers() {
		if (viewType == ViewType.Servers) {
			// Applies EntryAction(18) to each item; nothing happens outside server mode or before
			// loadServers has built the list.
			serverList?.let { SortedLists.forEachItem(it, EntryAction(18)) }
		}
	}

	fun cancelPendingUpdate() {
		pendingUpdate?.let { task ->
			drawerArrow?.itemView?.removeCallbacks(task)
			pendingUpdate = null
		}
	}

	fun updateServerSelection() {
		if (viewType != ViewType.Servers) return
		val id = serverId
		for (entry in serverEntries.values) {
			val selected = entry.serverInfo.id == id
			var changed = false
			// Entries whose owner has no list yet are skipped before their selected flag is
			// touched.
			val list = entry.owner.serverList ?: continue
			val index = list.indexOf(entry)
			if (selected != entry.selected) {
				entry.selected = selected
				changed = true
			}
			if (changed) {
				// An entry missing from the sorted list keeps its changed flag but is logged and
				// not redrawn.
				if (index == -1) {
					Log.e("q3", "Server info not in list: " + entry.serverInfo, Throwable("Here:"))
					continue
				}
				// updateItemAt makes the callback refresh the row and move it if its sort position
				// changed.
				list.updateItemAt(index, entry)
			}
		}
	}

	// endregion

	// region Navigation

	fun buildNavigationItems() {
		// Without a context the rows are emptied, so getItemCount reports 1 in Navigation mode.
		val context = context ?: run {
			navigationItems = ArrayList<BindableItem>().toTypedArray()
			return
		}

		val list = ArrayList<BindableItem>().apply {
			val server = browseActivity?.server
			val excludedPartitions: Collection<ServerPartition> =
				if (server != null) server.getExcludedPartitions() else EnumSet.noneOf(ServerPartition::class.java)
			addAll(arrayOf(
				ExtrasBinder(hostProvider),
				MarginListItem(context, 2L, 4),
				DirectoryRow(context, 3L, playerClickAction, Player.getMeta()),
				DirectoryRow(context, 4L, libraryClickAction, Playlists.getMeta())
			))
			// Each library category row is added only when its partition is not excluded; these
			// rows take no explicit id, unlike the fixed rows 2 to 9.
			if (ServerPartition.Album !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Albums.getMeta()))
			if (ServerPartition.Artist !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Artists.getMeta()))
			if (ServerPartition.AlbumArtist !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, AlbumArtists.getMeta()))
			if (ServerPartition.Genre !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Genres.getMeta()))
			if (ServerPartition.Composer !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Composers.getMeta()))
			if (ServerPartition.Performer !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Performers.getMeta()))
			if (ServerPartition.Conductor !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Conductors.getMeta()))
			if (ServerPartition.Work !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Works.getMeta()))
			if (ServerPartition.Label !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, RecordLabels.getMeta()))
			if (ServerPartition.Comment !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Comments.getMeta()))
			if (ServerPartition.Date !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, Dates.getMeta()))
			if (ServerPartition.OriginalDate !in excludedPartitions)
				add(DirectoryRow(context, libraryClickAction, OriginalDates.getMeta()))
			addAll(arrayOf(
				DirectoryRow(context, libraryClickAction, DirectoryList.getMeta()),
				MarginListItem(context, 5L,
					R.dimen.drawer_extras_divider_vertical_padding,
					R.dimen.drawer_extras_divider_vertical_padding
				),
				TextIconItem(
					context, 6L, ActivityLauncher(context, 5),
					R.string.menu_settings,
					R.drawable.ic_settings_black_24dp
				),
				TextIconItem(context,
					7L, settingsClickAction,
					R.string.themes_title,
					R.drawable.ic_palette_black_24dp
				),
				TextIconItem(
					context, 8L, ActivityLauncher(context, 4),
					R.string.menu_help,
					R.drawable.ic_help_black_24dp
				)
			))
			add(
				TextIconItem(
					context, 9L, ActivityLauncher(context, 3),
					R.string.title_backup,
					R.drawable.ic_backup_restore
				)
			)
		}
		navigationItems = list.toTypedArray()
		// Marks the row that matches the current selection before the adapter redraws.
		refreshItemStates()
		if (viewType == ViewType.Navigation)
			adapter?.notifyDataSetChanged()
	}

	fun refreshItemStates() {
		if (viewType != ViewType.Navigation) return
		val adapter = adapter ?: return
		// The tag is null when no content is shown. Every directory row still receives it.
		val path = browseActivity?.getSelectedObject()?.mpdTag
		for (i in navigationItems)
			(i as? DirectoryRow)?.updateTagState(path)
		adapter.notifyDataSetChanged()
	}

	// endregion
}
