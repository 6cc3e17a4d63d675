/*
 * Shows the home screen's grid of library and player entries for one server and lets the user
 * select and reorder them in an edit mode driven by an action mode. The current mode lives in
 * mMode, whose payload is read as a HomeLabelItem. rebuildItems turns that payload into the
 * binders in items, updateStats fills in their counts from stateCache or server stats, and the
 * SectionAdapter shows them. Entering edit mode swaps mMode, removes the "nav_frag" page grid,
 * adds a HomeEditSheet and attaches the drag helper; leaving reverses each step. onCreate must set
 * mMode and mAdapter before the first rebuild, and onViewCreated must build the recycler view and
 * touch helper before action mode can restart.
 */
package home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.config.ListenerList
import app.db.server.MpdTag as NavTarget
import androidx.appcompat.view.ActionMode as ActionMode2
import app.descriptor.CommonHelpers
import app.dispatch.MultiPurposeHolder
import app.favorites.ActionClickListener
import app.favorites.CompositeHolder
import app.favorites.FragmentMenuProvider
import app.imageloader.DialogHost
import app.ui.PlayerStateHolder
import app.ui.SectionAdapter
import app.ui2.BaseActivity
import app.ui2.DispatchRunnable
import app.ui2.NavigationFragment
import app.ui2.ServerFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import grid.GridSpec
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerListener
import software.pelvivia.android.mpd.server.ServerStats
import software.pelvivia.android.mpd.server.ServerUtils
import app.util3.AppUtils

@SuppressLint("NotifyDataSetChanged")
class HomeFragment : ServerFragment(), ServerListener, HomeEditHost, HomeAdapter {
    /**
     * Edit mode always blocks selection; otherwise selection is blocked only while the payload
     * holds a selected "player" item. updatePadding uses the answer for the bottom padding and the
     * mini player state.
     */
    override fun canSelectItems(): Boolean {
            if (inEditMode) return false
            val playerItem = (mMode.payload as HomeLabelItem).findItem { it.itemId == "player" }
            return !(playerItem != null && playerItem.selected)
        }
    @JvmField val preferences = MpdStandaloneApp.preferences()

    /**
     * Read as a HomeLabelItem payload throughout; applyMode assigns it first, and onCreate calls
     * applyMode before anything else reads it.
     */
    lateinit var mMode: CompositeHolder

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Used as the bottom padding when items can be selected, leaving room for the mini player
     * controls.
     */
    private var controlsHeight = 0
    private var recyclerPadding = 0
    /**
     * Local copy of the server's tag statistics, refreshed in onCreate, refreshIfChanged and
     * onStop; its counts feed updateStats when tags are counted locally.
     */
    private val stateCache = ServerStats()
    @JvmField
    val items = ArrayList<HomeItemBinder>()
    @JvmField val itemsListener = DialogHost(19, this)

    lateinit var mAdapter: SectionAdapter
    @JvmField var inEditMode = false

    private lateinit var mItemTouchHelper: ItemTouchHelper
    /**
     * Set in onStop and checked then cleared in onStart, so each stop is compared at most once.
     */
    var pendingRestore: MultiPurposeHolder? = null

    lateinit var mHomeViewGrid: GridSpec

    override fun onStatsUpdate(stats: Command.Stats.Data) {
        updateStats()
    }

    override fun onEffectiveTagTypesChanged() {
        rebuildItems()
    }

    override fun onConnected() {
        rebuildItems()
    }

    override fun onPartitionsChanged(partitions: List<*>) {
    }

    override fun onServerInfoChanged(serverInfo: ServerInfo) {
        refreshIfChanged()
    }

    override fun onActionModeStarted(actionMode: ActionMode2) {
        setEditMode(true)
    }

    /**
     * Does nothing without a connection; otherwise a full adapter refresh runs only when the
     * server's tag stats differ from stateCache.
     */
    fun refreshIfChanged() {
        val conn = connection ?: return
        conn.getTagStats().also {
            if (it != stateCache) {
                stateCache.copyFrom(conn.getTagStats())
                updateStats()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    fun onItemClicked(holder: HomeItemHolder) {
        val idx = holder.bindingAdapterPosition
        // NO_POSITION means the holder is no longer bound to an adapter item, so the click is
        // dropped.
        if (idx == RecyclerView.NO_POSITION) return
        val binder = mAdapter.getItem(idx)
        // In edit mode a click only toggles the item's selection and redraws that one row instead
        // of running the item's action.
        if (inEditMode) {
            val item = binder.item
            item.selected = !item.selected
            mAdapter.notifyItemChanged(holder.bindingAdapterPosition)
            return
        }
        binder.onItemClick()
    }

    override fun onCreateActionMode(mode: ActionMode2, menu: Menu): Boolean {
        mode.setTitle(R.string.home_fragment_action_mode_title)
        // Returning false here means the action mode is not created when there is no BaseActivity
        // or action bar.
        val act = activity as? BaseActivity ?: return false
        val actionBar = act.supportActionBar ?: return false
        val ctx = actionBar.themedContext
        // The custom bar is inflated with the action bar's actionModeTheme, so its buttons take
        // the action mode styling.
        val themeId = AppUtils.getThemeResourceId(ctx, R.attr.actionModeTheme)
        val custom = LayoutInflater.from(ContextThemeWrapper(ctx, themeId))
            .inflate(R.layout.home_edit_actionbar_layout, null, false)
        mode.customView = custom
        val save = custom.findViewById<MaterialButton>(R.id.action_save).apply {
            setText(R.string.menu_save)
            id = R.id.action_save
            isEnabled = true
            contentDescription = this@HomeFragment.resources.getString(R.string.menu_save)
            setOnClickListener(ActionClickListener(27, this@HomeFragment))
        }
        view?.let { v ->
            val viewContext = v.context
            val value = TypedValue()
            var drawableId = 0
            if (viewContext.theme.resolveAttribute(R.attr.appCheckerBoardDrawable, value, true)) {
                drawableId = value.resourceId
            }
            // A resource id of 0 means the attribute did not resolve to a drawable, so the
            // background is cleared rather than loaded.
            v.background = if (drawableId == 0) null else viewContext.getDrawable(drawableId)
        }
        // The grid shrinks to 98% over 250 ms while editing; onDestroyActionMode scales it back to
        // full size.
        mRecyclerView.also {
            it.animate()
                .scaleY(.98f)
                .scaleX(.98f)
                .setDuration(250)
                .start()
        }
        // Drag reordering works only while the helper is attached; onDestroyActionMode detaches it
        // again.
        mItemTouchHelper.attachToRecyclerView(mRecyclerView)
        return true
    }

    override fun onActionItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
        // Only the cancel item is handled here; returning false leaves any other item to the
        // caller.
        if (item.itemId == R.id.cancel) {
            finishActionMode()
            return true
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode2) {
        super.onDestroyActionMode(mode)
        setEditMode(false)
        view?.background = null
        mItemTouchHelper.attachToRecyclerView(null)
        mRecyclerView.also {
            it.animate()
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(250)
                .start()
        }
    }

    /**
     * mMode is replaced before rebuildItems, so the binders are built from the new mode. Entering
     * edit mode builds a new holder from the serialized text of the current payload, while leaving
     * builds CompositeHolder(9).
     */
    fun setEditMode(flag: Boolean) {
        inEditMode = flag
        val nm = if (flag) {
            CompositeHolder((mMode.payload as HomeLabelItem).serialize(StringBuilder()).toString())
        } else {
            CompositeHolder(9)
        }
        applyMode(nm)
        mMode.flag = preferences.sharedPreferences.getBoolean(preferences.keys.showCountsForLibraryItems, false)
        rebuildItems()

        // Without a pane activity the mode still changes, but no sheet is shown or hidden and the
        // margin stays as it is.
        val act = paneActivity ?: return

        if (flag) {
            // Throws if this fragment has no tag; the sheet receives that tag under "host".
            val hostTag = tag!!
            var sheet = act.supportFragmentManager.findFragmentByTag(
                "home_edit_bottom_sheet"
            ) as? HomeEditSheet
            // An existing sheet found by its tag is reused, so entering edit mode again does not
            // add a second one.
            if (sheet == null) {
                sheet = HomeEditSheet()
                val args = Bundle()
                args.putString("host", hostTag)
                sheet.arguments = args

                val transaction = act.supportFragmentManager.beginTransaction()
                transaction.add(R.id.footer_wrapper, sheet, "home_edit_bottom_sheet")
                transaction.disallowAddToBackStack()
                transaction.commit()
            }
            val lp = mRecyclerView.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                val bottom = lp.bottomMargin
                // The margin grows by the sheet's peek height and is cut by the same amount on
                // leaving, so the two calls must pair up. For example, 0 becomes 56 and then 0
                // again when the peek height is 56.
                lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.home_edit_bottomsheet_peek) + bottom
            }
        } else {
            val sheet = act.supportFragmentManager.findFragmentByTag("home_edit_bottom_sheet") as? HomeEditSheet
            // The sheet must be made hideable before STATE_HIDDEN can take effect.
            sheet?.behavior?.let {
                it.isHideable = true
                it.state = BottomSheetBehavior.STATE_HIDDEN
            }
            // A home being replaced (the player opened over it) takes its sheet along: the sheet
            // stands in home's footer, whose view goes, so its hiding never ends.
            if (isRemoving && sheet != null) act.supportFragmentManager.beginTransaction().remove(sheet).commit()
            // Revert bottom margin
            val lp = mRecyclerView.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                lp.bottomMargin = lp.bottomMargin - resources.getDimensionPixelSize(R.dimen.home_edit_bottomsheet_peek)
            }
        }
    }

    fun applyMode(mode: CompositeHolder) {
        // mMode is set before the early return below, so the mode changes even when no fragment
        // transaction can run; in that case updatePadding is skipped too.
        this.mMode = mode

        val nf = parentFragmentManager.findFragmentByTag(
            "nav_frag"
        )
        // A screen being torn down has saved its state already; its page grid is left as it is.
        if (parentFragmentManager.isStateSaved) return
        // The page grid stands only under home: a home being replaced adds none.
        val isDefault = (this.mMode.payload as HomeLabelItem).hasNoVisibleItems() && !isRemoving

        // Edit mode always removes the page grid. Outside edit mode, one is added only when the
        // payload has no visible items and no "nav_frag" exists yet.
        if (inEditMode) {
            nf?.let {
                parentFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            }
        } else if (isDefault && nf == null) {
            val f = parentFragmentManager.beginTransaction()
            val args = Bundle()
            val showCount = preferences.sharedPreferences.getBoolean(preferences.keys.showCountsForLibraryItems, false)
            args.putString("mafa:layout_type", CommonHelpers.getLayoutName(1))
            args.putBoolean("mafa:show_counts", showCount)
            args.putLong("mpd_server_id", serverId)
            f.add(R.id.content_pane, NavigationFragment::class.java, args, "nav_frag")
                .commit()
        }

        updatePadding()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The action mode flag is always saved; the payload text is saved only in edit mode, and
        // onCreate reads that text to return to edit mode.
        outState.putBoolean("mafa:in_action_mode", isActionModeActive())
        if(inEditMode) {
            outState.putString("mafa:home_items", (mMode.payload as HomeLabelItem).serialize(StringBuilder()).toString())
        }
    }

    /**
     * The order matters here: applyMode sets mMode, the adapter must exist before rebuildItems
     * notifies it, and updatePadding inside applyMode returns early because no view exists yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mHomeViewGrid = GridSpec(resources)

        controlsHeight = resources.getDimensionPixelSize(R.dimen.player_mini_controls_height)
        recyclerPadding = resources.getDimensionPixelSize(R.dimen.home_fragment_recycler_view_padding)

        connection?.also {
            val st = it.getTagStats()
            stateCache.copyFrom(st)
        }

        val hr = savedInstanceState
            ?.getString("mafa:home_items")
            ?.let {
                // inEditMode is set before applyMode runs, so the restored screen removes the page
                // grid instead of adding one.
                inEditMode = true
                try {
                    CompositeHolder(it)
                } catch(ex: Exception) {
                    Log.e(TAG, "failed to restore home items", ex)
                    CompositeHolder(9)
                }
            } ?: CompositeHolder(9)

        applyMode(hr)
        mMode.flag = preferences.sharedPreferences.getBoolean(preferences.keys.showCountsForLibraryItems, false)

        val mainLooper = Looper.getMainLooper()
        val handler = Handler(mainLooper)
        // Each of the four preferences gets a SortModeListener with its own index and a
        // main-looper handler; onDestroy clears them.
        subscriptions = ListenerList(
            preferences.createPreference(preferences.keys.homeViewSort, SortModeListener(this, handler, 0)),
            preferences.createPreference(preferences.keys.albumsViewSort, SortModeListener(this, handler, 1)),
            preferences.createPreference(preferences.keys.artistsViewSort, SortModeListener(this, handler, 2)),
            preferences.createPreference(preferences.keys.metadataFormatString, SortModeListener(this, handler, 3)),
        )

        mAdapter = SectionAdapter(this)

        activity?.addMenuProvider(
            FragmentMenuProvider(this, 17),
            this
        )
        rebuildItems()
    }

    private var subscriptions: ListenerList? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.navigation_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.itemAnimator = HomeItemAnimator(this)
        val ct = requireContext()
        mItemTouchHelper = ItemTouchHelper(ReorderCallback(this, ct))
        mRecyclerView.adapter = mAdapter
        // The cast expects the layout file to give the recycler view a GridLayoutManager; any
        // other manager throws here.
        val manager = mRecyclerView.layoutManager as GridLayoutManager
        manager.orientation = GridLayoutManager.VERTICAL
        manager.spanCount = mHomeViewGrid.spanCount
        // The span count comes from GridSpec, and HomeSpanSizeLookup decides how many spans each
        // position takes.
        manager.spanSizeLookup = HomeSpanSizeLookup(this)
        // Action mode is restarted only here, because onCreateActionMode needs the recycler view
        // and the touch helper created above.
        if (savedInstanceState != null) {
            val inActionMode = savedInstanceState
                .getBoolean("mafa:in_action_mode")
            if (inActionMode) {
                startActionMode()
            }
        }
    }

    override fun onDestroy() {
        // Listeners are cleared before the binders are unbound and dropped.
        subscriptions?.let {
            it.clearListeners()
            subscriptions = null
        }
        items.forEach(HomeItemBinder::unbind)
        items.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // refresh the player entry
        items.indexOfFirst {
            it.item.itemId == "player"
        }.also {
            if (it != -1) {
                mAdapter.notifyItemChanged(it)
            }
        }
        updatePadding()

        // The settings snapshot taken in onStop is compared with a fresh SavedState; only a
        // difference rebuilds the items.
        pendingRestore?.let {
            val owner = it.target as HomeFragment
            if ((it.second as home.SavedState) != SavedState(it)) {
                owner.rebuildItems()
            }
            owner.pendingRestore = null
        }
        refreshIfChanged()
    }

    override fun onStop() {
        // Bringing stateCache up to date here means the refreshIfChanged call in onStart reacts
        // only to changes made while stopped.
        connection?.also {
            val st = it.getTagStats()
            if (st != stateCache) {
                stateCache.copyFrom(it.getTagStats())
            }
        }
        // The snapshot of the binder settings is taken now and compared again in onStart.
        pendingRestore = MultiPurposeHolder(this).also { it.second = SavedState(it) }
        super.onStop()
    }

    fun rebuildItems() {
        // PlayerStateHolder sorts the binders for the current payload: the secondary list becomes
        // the shown items and the tertiary list is unbound.
        val stubBinder = PlayerStateHolder(this, connection, MpdStandaloneApp.preferences())
        stubBinder.bindRequest(mMode.payload as HomeLabelItem, null)

        items.clear()
        items.addAll(stubBinder.secondary as Collection<HomeItemBinder>)
        // Counts are filled in before the adapter is notified, so the first bind already shows
        // them.
        updateStats()
        mAdapter.notifyDataSetChanged()
        // unbind the binders left in the tertiary list
        (stubBinder.tertiary as List<HomeItemBinder>).forEach(HomeItemBinder::unbind)
    }

    fun updatePadding() {
        // Returns until onViewCreated has set the recycler view.
        if (!::mRecyclerView.isInitialized) return
        val canSelect = canSelectItems()
        if (canSelect) {
            mRecyclerView.setPadding(
                recyclerPadding,
                recyclerPadding,
                recyclerPadding,
                controlsHeight,
            )
        } else {
            mRecyclerView.setPadding(
                recyclerPadding,
                recyclerPadding,
                recyclerPadding,
                recyclerPadding,
            )
        }
        // The mini player is expanded exactly when items can be selected, matching the larger
        // bottom padding.
        paneActivity?.setMiniPlayerExpanded(canSelect)
        mRecyclerView.setTag(R.id.debug_view_id, "Home fragment recycler view")
    }

    fun updateStats() {
        // Local counting reads the count for each tag type from stateCache, giving null for tags
        // not in the map. Server counting gives only the artists and albums totals.
        val locallyCounts = preferences.isLocallyCountAllTags

        if (locallyCounts) {
            items.forEach {
                if (it is MpdTagItemBinder) {
                    it.count = stateCache.counts[(it.item as DataHomeItem).data.mpdType] as Int?
                }
            }
        } else {
            // With no connection the server branch changes nothing, so earlier counts stay.
            // Neither branch notifies the adapter; callers do that.
            connection?.also { conn ->
                val st = conn.getStats()
                items.forEach {
                    (it as? MpdTagItemBinder)?.also {
                        it.count = when ((it.item as DataHomeItem).data.mpdType.ordinal) {
                            // Ordinal 3 takes the server's artists total and ordinal 7 its albums
                            // total; any other tag gets null.
                            3 -> st.artists
                            7 -> st.albums
                            else -> null
                        }
                    }
                }
            }
        }
    }

    fun updateItemCount(item: HomeItemBinder, count: Int?) {
        // Binders not in the list are ignored; the count goes to the adapter as a payload for a
        // partial rebind of that one row.
        val idx = items.indexOf(item)
        if (idx == -1) return
        mAdapter.notifyItemRangeChanged(idx, 1, count)
    }

    companion object {
        @JvmField
        val TAG: String? = HomeFragment::class.simpleName

        /**
         * Data items map to their tag, generic items map to the player, and null or any other item
         * gives null.
         */
        @JvmStatic
        fun getItemPlayer(item: HomeItem?): NavTarget? = when (item) {
            is DataHomeItem -> item.data.mpdType
            is GenericHomeItem -> NavTarget.player
            else -> null
        }
    }

    /**
     * An item of a protocol tag shows only while the server has that tag enabled (supported, and not
     * turned off for the server); items of other kinds (player, playlists, folders...) always show.
     */
    fun isTagAvailable(tag: NavTarget): Boolean {
        // A name with no protocol tag is not a tag item and always shows; a tag item never shows
        // without a connection.
        val tagType = ServerUtils.findTagByName(tag) ?: return true
        val server = connection ?: return false
        return server.tagTypes.isTagEnabled(tagType) && tagType !in server.serverInfo.disabledTags
    }

    fun postIfAttached(h: Handler, runnable: () -> Unit) {
        // The attach check runs when the runnable is posted, not when it runs on the handler.
        if (isRemoving || context == null) return
        h.post(DispatchRunnable(14, this, runnable))
    }
}
