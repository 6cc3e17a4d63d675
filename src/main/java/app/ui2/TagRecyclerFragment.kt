/*
 * Shows an MPD list object in a RecyclerView that switches per tag between a variable-column grid
 * and a vertical list, with sorting, text filtering, grouping and multi-selection. onCreate builds
 * a ListScreenState from the TagFragmentModel ViewModel, the adapters and the server connection,
 * and almost every other method throws the error from Errors.stateError if it runs before that.
 * The ViewModel keeps the ItemsStore across re-creation. itemsStoreFor sets the store's comparator
 * and filter text and bumps changeCounter when either changes; refreshAdapter and bumpAndRefresh
 * then call loadPending. onViewCreated attaches preference listeners, the layout manager and
 * scroll helpers, which onDestroyView detaches again, and onStart compares grid and favorites
 * settings with the values onCreate and onStop recorded.
 */
package app.ui2

import android.content.Context
import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.ui.SlideListener
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.view.ActionMode as ActionMode2
import app.action.Errors
import app.callbacks.PreferenceListener
import app.config.AppSettings
import app.config.IntPreference
import app.config.ConfigUtils
import app.config.ListenerList
import app.config.PrefSnapshot
import app.config.PrefSubscription
import app.favorites.FavoritesIndicatorAnimator
import androidx.core.view.MenuProvider
import android.view.MenuInflater
import app.favorites.LongClickHandler
import graphics.ColorMath
import app.imageloader.DialogHost
import app.search.QueryTextListener
import app.ui.EmptyListObserver
import widget.WidgetHelpers
import app.ui.GridSpacingDecoration
import app.ui.ScrollListener
import app.ui3.RecyclerScrollWatcher
import app.ui3.TagGroupIndicator
import app.ui4.FilterMode
import app.ui4.SearchFilter
import app.ui4.TextHelper
import app.ui4.ViewUtils
import app.util2.AppUtils
import app.util3.AppUtils as AppUtils3
import home.HomeHelper
import java.text.NumberFormat
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.LoadState
import software.pelvivia.android.mpd.data.MpdListObject
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.MpdObjectViewBinder
import software.pelvivia.android.mpd.data.FSItem
import software.pelvivia.android.mpd.data.FsItemComparator
import software.pelvivia.android.mpd.data.ItemComparator
import software.pelvivia.android.mpd.data.MpdObjects
import software.pelvivia.android.mpd.data.Playlist
import software.pelvivia.android.mpd.data.SortMode
import software.pelvivia.android.mpd.server.MpdServer
import app.db.server.MpdTag
import software.pelvivia.android.mpd.view.MpdRecyclerView
import software.pelvivia.android.mpd.view.VarColumnGridLayoutManager

class TagRecyclerFragment : MpdObjectFragment(), QueryTextListener {
    @JvmField
    var screenState: ListScreenState?=null
    @JvmField
    var searchView: SearchView?=null
    @JvmField
    var titleView: TextView?=null
    @JvmField
    var groupIndicator: TagGroupIndicator?=null
    @JvmField
    var favoritesIndicator: FavoritesIndicatorAnimator?=null
    /**
     * Subtracted from the list's bottom padding when updateFloatingButton removes the favorites
     * indicator.
     */
    @JvmField
    var headerOffset=0
    @JvmField
    var clickListener: ListItemClickListener2?=null
    @JvmField
    var longClickHandler: LongClickHandler?=null
    @JvmField
    var itemDecoration: RecyclerView.ItemDecoration?=null
    @JvmField
    var emptyObserver: EmptyListObserver?=null
    @JvmField
    var recyclerView: MpdRecyclerView?=null
    @JvmField
    var subscriptions: ListenerList?=null
    @JvmField
    var scrollHelper: RecyclerScrollWatcher?=null
    @JvmField
    var scrollListener: ScrollListener?=null
    /**
     * Pixel width of one grid cell, taken from the dimension that ConfigUtils.albumsGridItemWidth
     * picks for the tag's grid size option, and handed to VarColumnGridLayoutManager.itemWidth. It
     * stays 0 when no context was available in onCreate.
     */
    @JvmField
    var columnWidth=0
    @JvmField
    var configSubscription: PrefSubscription?=null
    /**
     * Taken in onPause; onResume compares it with the client's current snapshot to spot preference
     * changes made while the fragment was paused.
     */
    @JvmField
    var prefSnapshot: PrefSnapshot?=null
    /**
     * Every preference read and subscription in this class goes through this client.
     */
    @JvmField
    val config: IntPreference=WidgetHelpers.getClient()
    /**
     * Faded out and dropped in onDestroyView.
     */
    @JvmField
    var pendingCallback: FastScrollIndex?=null
    /**
     * Read again from the showHeaders preference on every onResume, with true as the default.
     */
    @JvmField
    var showHeaders=false
    @JvmField
    var actionContext: DelegatingPaneHost?=null
    @JvmField
    var refreshPending=false

    /**
     * Together with searchOpen and searchQuery, written to the saved state in onSaveInstanceState
     * and restored in onCreate.
     */
    @JvmField
    var searchEnabled=true
    /**
     * Holds the search box's iconified state: true while the box is collapsed, false while it is
     * expanded.
     */
    @JvmField
    var searchOpen=true
    /**
     * Set when a query is submitted, cleared when the box closes or when isReady consumes a back
     * step; itemsStoreFor copies its raw term into the store's filter only while searchEnabled is
     * set.
     */
    @JvmField
    var searchQuery: SearchFilter=SearchFilter.EMPTY

    @JvmField
    val numberFormat: NumberFormat=NumberFormat.getIntegerInstance()
    @JvmField
    var showSwipeArea=false
    /**
     * True only while onObjectLoaded last saw the object loading; while it is set, onObjectChanged
     * refreshes data without bumping changeCounter.
     */
    @JvmField
    var loading=false
    /**
     * This field and the four below hold the last seen values of the empty-tags, favorites-only
     * and grid title and size settings; onStart compares against them to react to changes made
     * while the fragment was stopped.
     */
    @JvmField
    var lastGridFlag=true
    @JvmField
    var lastAltFlag=false
    @JvmField
    var lastPosition=0
    @JvmField
    var lastSizeOption=0
    @JvmField
    var lastTagGridSize=0

    /**
     * Outlives configuration changes, so the same ItemsStore can be handed to the adapters of a
     * newly created fragment.
     */
    class TagFragmentModel: ViewModel() {
        @JvmField
        var itemsStore:ItemsStore?=null

        /**
         * Closes the store once the owning fragment is finished for good, then drops the reference
         * so it cannot be reused.
         */
        override fun onCleared() {
            val s=this.itemsStore
            s?.close()
            this.itemsStore=null
        }
    }

    /**
     * Hands the screen state to the action and returns the action's result; it throws when
     * onCreate has not run yet.
     */
    fun runOnAdapter(action: (ListScreenState) -> Any?) =
    action(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet"))

    /**
     * The list screens need the list form of the object; anything else ends in an AssertionError
     * that names the object found.
     */
    fun requireListObject(): MpdListObject {
        val y=mpdObject
        if (y !is MpdListObject) {
            throw AssertionError("expected mpd list object instead got $y")
        }
        return y
    }

    /**
     * Goes through runOnAdapter so that the same state check applies, then casts the result back
     * to ItemsStore.
     */
    fun getItemsFor(t1:MpdServer)=runOnAdapter { state -> itemsStoreFor(state) } as ItemsStore

    /**
     * The model's MpdListAdapter is reused; any other store is closed before a new adapter
     * replaces it. The comparator follows what the list shows, and the filter text the open
     * search. Comparators are compared by reference, so a new folder wrapper bumps changeCounter
     * on every call.
     */
    fun itemsStoreFor(state: ListScreenState): ItemsStore {
        // Reuses the store only while it is an MpdListAdapter; a store of any other kind is closed
        // before its replacement is built.
        val model = state.owner
        val current = model.itemsStore
        val itemsStore = if (current is MpdListAdapter) current else {
            current?.close()
            MpdListAdapter(this, requireListObject(), state.adapter, favoritesModel)
        }
        val k01 = config
        val mlo = requireListObject()
        val uri = mpdUri
        val hasInner = uri?.hasInner ?: false
        // With an inner part the inner type is the shown tag and the server type is its parent.
        // For example hasInner with innerType track and serverType album gives primaryTag track
        // and parentTag album, which leads to ItemComparator(null) below.
        val primaryTag = if (hasInner) uri!!.innerType else uri?.serverType
        val parentTag = if (hasInner) uri!!.serverType else null
        val sortMode = viewInfo?.sortMode ?: SortMode.Ascending_NoCase
        var comparator: Comparator<*>?
        // Tracks shown inside a playlist keep their stored order; tracks under any other parent
        // go by track number.
        if (hasInner && primaryTag == MpdTag.track) {
            comparator = if (parentTag != MpdTag.playlist) ItemComparator(null) else null
        } else if (primaryTag == MpdTag.directory) {
            // A filesSortOrder value that fails to parse falls back to 1, which selects the
            // sort-mode comparator in the when below.
            val folderSortMode = try {
                ConfigUtils.parseFilesSortOrder(k01.prefs.getString(k01.keys.filesSortOrder, "SortByName"))
            } catch (e: Exception) {
                1
            }
            // Values 2 and 3 select FSItem's meta comparators; any other value uses the comparator
            // for the current sort mode.
            comparator = when (folderSortMode) {
                2 -> FSItem.dirMeta
                3 -> FSItem.baseMeta
                else -> MpdObject.getSortComparator(sortMode)
            }
            // The reverse wrapper (2) is applied first and the group wrapper (0) around it, so
            // with both settings on, the group wrapper is the outermost.
            if (k01.prefs.getBoolean(k01.keys.folderSortReverseKey, false)) {
                comparator = FsItemComparator(comparator, 2)
            }
            if (k01.prefs.getBoolean(k01.keys.folderSortGroupKey, false)) {
                comparator = FsItemComparator(comparator, 0)
            }
        } else if (primaryTag == MpdTag.playlist) {
            // Only the two last-modified strings pick a playlist comparator; a missing or
            // different value uses the generic comparator for the sort mode.
            comparator = when (k01.prefs.getString(k01.keys.playlistsSortOrder, null)) {
                "SortByLastModifiedAscending" -> Playlist.sharedLoaderConfig
                "SortByLastModifiedDescending" -> Playlist.sharedFilterConfig
                else -> MpdObjects.getComparator(sortMode)
            }
        } else if (primaryTag == MpdTag.album) {
            comparator = mlo.getListSortComparator(sortMode)
        } else if (mlo.needsLocalListSort()) {
            comparator = MpdObjects.getComparator(sortMode)
        } else {
            comparator = null
        }
        if (itemsStore.comparator !== comparator) {
            itemsStore.comparator = comparator
            itemsStore.changeCounter++
        }
        // An empty or hidden search leaves filterText null.
        var filterText: String? = null
        if (!searchQuery.isEmpty() && searchEnabled) {
            filterText = searchQuery.rawTerm
        }
        // TextUtils.equals counts two nulls as equal, so clearing a filter that is already clear
        // does not bump the counter.
        if (!TextUtils.equals(itemsStore.filterText, filterText)) {
            itemsStore.filterText = filterText
            itemsStore.changeCounter++
        }
        // The model keeps the store so the next call can reuse it.
        model.itemsStore = itemsStore
        return itemsStore
    }

    /**
     * Besides rebuilding the menu, a connected fragment rebinds the visible items that ask for it
     * and forces a reload, so that changed settings reach the rows.
     */
    override fun invalidateMenu() {
        super.invalidateMenu()

        if (connection!=null) {
            markVisibleItemsSeen()
            bumpAndRefresh()
        }
    }

    /**
     * Order matters here: the screen state must exist before the preference values, the column
     * width and getItemsFor are read, and the restored search state must be in place before the
     * first refreshAdapter computes the filter text.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val s=ViewModelProvider(this).get(TagFragmentModel::class.java)
        val mpdTag=mpdObject!!.mpdTag
        val t1=connectionOrCreate
        val f0=activityResultHandler
        actionContext=f0
        val l1=ItemListAdapter(this, f0)
        val h1= SongListAdapter(this, f0)
        val k1= OwnerStateListener(this)
        screenState=ListScreenState(
            s,
            h1,
            k1,
            mpdTag,
            t1,
            l1)
        val k01=config
        // Recorded so that onStart can tell whether these settings changed between now and then.
        lastTagGridSize=k01.getTagGridTitle(mpdTag)
        lastSizeOption=k01.getTagGridSize(mpdTag)
        lastGridFlag=k01.isShowEmptyTags()
        (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).let {
            // Without a context the width is not computed and columnWidth keeps its previous
            // value.
            val context=this.context
            if (context!=null) {
                val opt=k01.getTagGridSize(it.listTag)
                columnWidth=context.resources.getDimensionPixelSize(ConfigUtils.albumsGridItemWidth(opt))
            }
        }

        if (bundle!=null) {
            searchEnabled=bundle.getBoolean("is_search_enabled")
            searchOpen=bundle.getBoolean("is_search_open")
            searchQuery=AppUtils.parseFilter(bundle.getString("search_query"), FilterMode.Exact)
        }

        // A store kept by the ViewModel from an earlier instance is pointed at the new song
        // adapter and opened again before it is reused.
        if (s.itemsStore!=null) {
            s.itemsStore!!.adapter=h1
            s.itemsStore!!.closed=false
        }

        // refreshAdapter already sets up the store through getItemsFor and starts loading; the
        // next call returns the same store, now with comparator and filter up to date.
        refreshAdapter()
        val e1=getItemsFor(t1)

        // Binds the adapter to the store, redraws it, runs PaneActions with 1 and places the
        // sticky header.
        with(screenState!!) {
            owner.itemsStore=e1
            adapter.state=e1
            adapter.notifyDataSetChanged()
            adapter.fragment.runOnAdapter(PaneActions(adapter.fragment, 1))
            adapter.fragment.updateStickyHeaderPosition()
        }
        clickListener= ListItemClickListener2(this,0)
        longClickHandler= LongClickHandler(5, this)
        // The provider is tied to this fragment's lifecycle, so the menu host removes it when the
        // fragment is destroyed.
        activity?.addMenuProvider(ListMenuProvider(), this)
    }

    /**
     * The layout is inflated without attaching to the container; onViewCreated casts the root to
     * ViewGroup and updateSwipeArea needs it to be a RelativeLayout.
     */
    final override fun onCreateView(inflater:LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?) =
        inflater.inflate(R.layout.tag_recycler_fragment, viewGroup, false)!!

    /**
     * Unhooks the state's source observer from the adapter before the fragment goes away.
     */
    override fun onDestroy() {
        with(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")) {
            adapter.unregisterAdapterDataObserver(source)
        }
        super.onDestroy()
    }

    /**
     * Clears the adapter's per-holder arguments and detaches the binders from every scrapped and
     * attached item view before the view hierarchy is dropped.
     */
    override fun onDestroyView() {
        with(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")) {
            adapter.viewHolderArgs.clear()
        }

        recyclerView?.run {
            // Initial capacity only; the list grows as needed.
            val viewList=ArrayList<View>(20)

            this.recycler?.let { r ->
                viewList+=r.scrapList.map {h -> return@map h.itemView}
            }

            for (index in 0 until childCount) {
                viewList+=getChildAt(index)
            }

            viewList.forEach(MpdObjectViewBinder::detachFromView)
        }

        lastPosition = 0
        // The references that follow all point into the destroyed view, so each is released and
        // its click listener removed.
        pendingCallback?.fadeOut()
        pendingCallback=null
        groupIndicator?.view?.setOnClickListener(null)
        groupIndicator=null
        favoritesIndicator?.indicatorView?.setOnClickListener(null)
        favoritesIndicator = null
        emptyObserver = null

        // The scroll listener is removed while the list is still known, and only then is the field
        // cleared.
        val list = recyclerView
        if (list != null) {
            val listener = scrollListener
            if (listener != null) {
                list.removeOnScrollListener(listener)
                scrollListener=null
            }

            recyclerView=null
        }
        // Clearing the list ends every preference subscription made in onViewCreated.
        subscriptions?. run {
            clear()
            subscriptions=null
        }
        // Inside run, recyclerView resolves to the watcher's own list, because the fragment's
        // field was already set to null above. The watcher cancels its posted hide runnable,
        // unregisters its adapter observer, releases the fast scroller binding and removes itself
        // as a scroll listener.
        scrollHelper?.run {
            val hide=updater
            hide.handler.removeCallbacks(hide)
            hide.posted=false
            val watched=recyclerView
            watched.adapter?.unregisterAdapterDataObserver(adapterObserver)
            watched.fastScroller.binding=null
            watched.removeOnScrollListener(this)
            dialogHost=null
            scrollHelper=null
        }

        super.onDestroyView()
    }

    /**
     * The snapshot taken here lets onResume detect preference changes, and the search box's state
     * and query are copied so they can be saved and restored.
     */
    override fun  onPause() {
        prefSnapshot= PrefSnapshot(config)

        searchView?. run {
            searchOpen=isIconified
            searchQuery=AppUtils.parseFilter(query.toString(), FilterMode.Exact)
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val b1=(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).adapter
        val k01=config

        showHeaders=k01.prefs.getBoolean(k01.keys.showHeaders, true)

        // Only a snapshot that differs from the client's current one is updated and causes a full
        // redraw.
        prefSnapshot?.also { prefs ->
            val target = WidgetHelpers.getClient()
            val c = target.currentSnapshot
            if (c!=prefs) {
                prefs.updateFrom(c)
                b1.notifyDataSetChanged()
            }
        }

        markVisibleItemsSeen()
        // Toggling the item swipe area changes how rows are laid out, so the visible holders are
        // marked for preparation again before the redraw.
        val z = k01.prefs.getBoolean(k01.keys.itemSwipeArea, false)
        if (showSwipeArea!=z) {
            showSwipeArea = z
            resetVisibleItemFlags()
            b1.notifyDataSetChanged()
        }

        // Waits 1000 ms so that the header is placed after the list has laid out its rows; nothing
        // is posted when there is no list.
        recyclerView?.postDelayed({ updateStickyHeaderPosition() }, 1000L)
        updateSwipeArea()
    }

    /**
     * These keys are read back in onCreate when the fragment is re-created.
     */
    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        state.putBoolean("is_search_enabled", searchEnabled)
        state.putBoolean("is_search_open", searchOpen)
        state.putCharSequence("search_query", searchQuery.rawTerm)
    }

    /**
     * Subscribes to the list update speed limit until onStop and copies the current limit to the
     * scroll watcher as a Float.
     */
    override fun onStart() {
        super.onStart()
        val k01=config
        configSubscription=k01.listen(k01.keys.listUpdateSpeedLimit, DetailsActionListener(this, 5))
        scrollHelper?.run {
            speedLimit=k01.listUpdateSpeedLimit.toFloat()
        }

        val tag = (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).listTag
        val gridSize=k01.getTagGridTitle(tag)
        val sizeOption=k01.getTagGridSize(tag)

        // A change to the grid title setting only needs a redraw of the grid.
        if (gridSize!=lastTagGridSize) {
            lastTagGridSize=gridSize
            refreshGridState()
        }

        // A change to the grid size setting gives a new cell width, for example a larger size
        // option gives a wider dimension and so fewer columns once applyGridColumnWidth recomputes
        // the span count.
        if (sizeOption!=lastSizeOption) {
            lastSizeOption=sizeOption

            (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).let {
                val context=this.context
                if (context!=null) {
                    val opt=k01.getTagGridSize(it.listTag)
                    columnWidth=context.resources.getDimensionPixelSize(ConfigUtils.albumsGridItemWidth(opt))
                }
            }

            applyGridColumnWidth()
        }

        val z = k01.isShowEmptyTags()
        val d0 = k01.isShowFavoritesOnly(tag)

        // A change is acted on only when connected; without a connection the last values stay as
        // they were, so the same change is seen again at the next onStart.
        if (connection!=null && (z!=lastGridFlag || d0!=lastAltFlag)) {
            lastGridFlag=z
            lastAltFlag=d0
            bumpAndRefresh()
        }

        updateFloatingButton()
    }

    /**
     * Ends the speed limit subscription and records the grid and favorites-only values for the
     * next onStart; lastGridFlag keeps the value from the last change onStart acted on.
     */
    override fun onStop() {
        configSubscription?.unsubscribe()
        configSubscription=null
        val tag=(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).listTag
        lastTagGridSize=config.getTagGridTitle(tag)
        lastSizeOption=config.getTagGridSize(tag)
        lastAltFlag= config.isShowFavoritesOnly(tag)
        super.onStop()
    }

    /**
     * Connects the new view: it collects the preference subscriptions, sets the layout manager
     * before the adapter, sets up the scroll helpers and slide actions, and then updates the empty
     * view, sticky header and swipe area.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val parent=view as ViewGroup
        val context=parent.context
        val v0=view.findViewById<MpdRecyclerView>(R.id.list)
        val e1=run {
            val s = screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")
            getItemsFor(s.serverState)
        }
        val state = screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")
        val tag = state.listTag
        val b1 = state.adapter

        val k01 = config
        val q1 = k01.keys
        // Each subscription calls back into this fragment or the adapter when its key changes. The
        // grid size and title keys and the favorites-only key are per tag, the rest are shared.
        val tagPrefKeys = arrayOf(k01.listen(k01.getTagKey(tag, R.string.prefs_key_tag_grid_size), ItemLoadCallback(this, k01, tag, 0)),
            k01.listen(k01.getTagKey(tag, R.string.prefs_key_tag_grid_title), ItemLoadCallback(this, k01, tag, 1)),
            k01.listen(q1.stickyHeader, DetailsActionListener(this, 0)),
            k01.listen(q1.libraryView, DetailsActionListener(this, 1)),
            k01.listen(q1.metadataFormatString, AdapterUpdateListener(b1, 3)),
            k01.listen(k01.getShowFavoritesOnlyKey(tag), DetailsActionListener(this, 2)),
            k01.listen(q1.singleLineTitles, DetailsActionListener(this, 3)),
            k01.listen(q1.appTheme, PreferenceListener(9, k01, this)),
            k01.listen(q1.pagerSwipeArea, DetailsActionListener(this, 6)),
            k01.listen(q1.swipeAreaList, DetailsActionListener(this, 7)),
            k01.listen(q1.swipeAreaGrid, DetailsActionListener(this, 8)),)
        val k2= ListenerList(*tagPrefKeys)
        val z=mpdUri
        // The restricted swipe area setting only matters for URIs with an inner part, as
        // isSwipeAreaAllowed shows, so it is observed only for those.
        if (z?.hasInner==true) {
            k2.addListener(k01.observe(q1.swipeAreaRestricted, DetailsActionListener(this, 9)))
        }

        // Album lists also react to the date, count and last-modified display settings.
        if (mpdObject!!.mpdTag==MpdTag.album) {
            k2.addAll(
                k01.listen(q1.showAlbumDate, AdapterUpdateListener(b1, 0)),
                k01.listen(q1.showCountsKey, AdapterUpdateListener(b1, 1)),
                k01.listen(q1.showLastModified, AdapterUpdateListener(b1, 2))
            )
        }

        configureLayoutManager(v0, e1, tag)
        val s2= ScrollListener(2, this)
        v0.run {
            adapter=b1
            addOnScrollListener(s2)
        }
        val q0=RecyclerScrollWatcher(v0, DialogHost(9, this))

        v0.run {
            recyclerView=this
            subscriptions=k2
            scrollHelper=q0
            scrollListener=s2

            // The slide action is installed only if at least one side is enabled on the list.
            if (rightEnabled||leftEnabled) {
                setOnListItemSlideAction(SlideListener(this@TagRecyclerFragment, b1, v0))
            }
        }

        showSwipeArea=config.prefs.getBoolean(config.keys.itemSwipeArea, false)

        // The empty view's message comes from the object's meta, so each tag type shows its own
        // text.
        emptyObserver = EmptyListObserver.create(parent).apply {
            setMessage(context.getString(mpdObject!!.getdMeta().emptyRes))
        }

        updateStickyHeader()

        runOnAdapter(PaneActions(this, 1))

        updateEmptyState()
        updateStickyHeaderPosition()
        updateSwipeArea()

        // Action mode is started again when the saved state reports that it was active.
        if (bundle!=null) {
            val actionMode=bundle.getBoolean("mafa:in_action_mode")

            if (actionMode) {
                startActionMode()
            }
        }
    }

    /**
     * VarColumnGridLayoutManager extends GridLayoutManager, so this is true exactly in grid mode.
     */
    fun isGridLayout()=recyclerView?.layoutManager is GridLayoutManager

    /**
     * Pushes the current columnWidth into the grid manager, recomputes its span count and
     * refreshes the decorations; in list mode nothing happens.
     */
    fun applyGridColumnWidth() {
        if (view == null || isRemoving) {
            return
        }
        val d0 = recyclerView ?: return

        if (isGridLayout()) {
            val manager = d0.layoutManager as VarColumnGridLayoutManager?
            if (manager != null) {
                manager.itemWidth=columnWidth
                manager.updateSpanCount()
            }
            resetVisibleItemFlags()
            d0.invalidateItemDecorations()
        }
    }

    /**
     * Redraws the grid after a setting change, marking the visible holders for preparation again
     * first.
     */
    fun refreshGridState() {
        if (view == null || !isGridLayout()) {
            return
        }
        resetVisibleItemFlags()
        val b1 = (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).adapter
        b1.notifyDataSetChanged()
    }

    /**
     * Keeps the search box's state and updates the selection title, using 0 when the store has no
     * selection lock.
     */
    override fun onActionModeStarted(actionMode: ActionMode2) {
        searchView?.run {
            searchOpen=isIconified
            searchQuery=AppUtils.parseFilter(query.toString(), FilterMode.Exact)
        }

        (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).let { s ->
            val items = s.owner.itemsStore
            if (items != null) {
                val selection = items.keepAliveLock
                updateSelectionTitle(if (selection != null) (selection.tracker as AppUtils3).getCount() else 0)
                s.adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Shows the favorites indicator while the tag is filtered to favorites and removes it
     * otherwise; the indicator is created once and kept in favoritesIndicator.
     */
    fun updateFloatingButton() {

        if (isRemoving) {
            return
        }

        val d0: View = recyclerView ?: return
        val parent = view as? ViewGroup ?: return
        val state = screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")
        val tag = state.listTag
        val k01 = config

        if (k01.isShowFavoritesOnly(tag)) {
            if (favoritesIndicator == null) {
                val indicator = FavoritesIndicatorAnimator(parent, DispatchRunnable(3, this, d0))

                indicator.indicatorView.setOnClickListener(ListItemClickListener2(this, 1))
                indicator.animateVisibility(true)
                favoritesIndicator = indicator
            }
        } else {
            val indicator = favoritesIndicator ?: return
            // With a bottom padding of 120 and a headerOffset of 0 the padding stays 120; any
            // offset is taken back off.
            val padding = d0.paddingBottom - headerOffset
            d0.setPadding(d0.paddingLeft, d0.paddingTop, d0.paddingRight, padding)

            indicator.indicatorView.setOnClickListener(null)
            indicator.animateVisibility(false)
            favoritesIndicator = null
        }
    }

    /**
     * A back step first clears a non-empty query, then collapses an expanded box, and only then
     * goes to the parent; true means the step was consumed here.
     */
    override fun isReady(): Boolean {
        searchView?.also {
            if (!searchQuery.isEmpty()) {
                it.setQuery("", true)
                searchQuery=SearchFilter.EMPTY
                refreshAdapter()
                return true
            } else if (!it.isIconified) {
                it.isIconified=true
                return true
            }
        }

        return super.isReady()
    }

    /**
     * List and grid mode each have their own setting, both on by default. For example, a grid with
     * swipeAreaGrid off gives false, and a list with swipeAreaList on but with an inner URI and
     * swipeAreaRestricted on also gives false.
     */
    fun isSwipeAreaAllowed(): Boolean {
        val isGridLayout=isGridLayout()
        val k01=config

        if (isGridLayout && !k01.prefs.getBoolean(k01.keys.swipeAreaGrid, true)
            ||!isGridLayout&&!k01.prefs.getBoolean(k01.keys.swipeAreaList, true)) {
            return false
        } else if (mpdUri?.hasInner==true&&k01.prefs.getBoolean(k01.keys.swipeAreaRestricted, false)) {
            return false
        }

        return true
    }

    /**
     * Creates the group indicator when the sticky header setting is on (the default) and removes
     * it when the setting is off; the indicator's position is set in updateStickyHeaderPosition.
     */
    fun updateStickyHeader() {
        if (isRemoving) {
            return
        }
        val group=view as? ViewGroup ?:return
        val k01=config

        if (!k01.prefs.getBoolean(k01.keys.stickyHeader, true)) {
            groupIndicator?.run {
                view.setOnClickListener(null)
                setShown(false)
            }

            groupIndicator=null
            return
        }

        if (groupIndicator==null) {
            groupIndicator=TagGroupIndicator(group).apply {
                val listener = ListItemClickListener2(this@TagRecyclerFragment, 2)

                view.setOnClickListener(listener)
            }
        }
    }

    /**
     * Works out whether the group header pinned at the top is shown, and with what text and
     * offset. It is hidden while the empty view is visible, when the list is not grouped, or when
     * the first visible row cannot be matched to a group.
     */
    fun updateStickyHeaderPosition() {
        val u0=groupIndicator
        if (view == null ||isRemoving||u0==null) {
            return
        }
        val a3=u0.view
        val d0=recyclerView
        val c01=emptyObserver

        if (d0==null||c01==null) {
            return
        }
        val b1=(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).adapter
        var z :Boolean
            if (c01.itemView.visibility==View.VISIBLE) {
            z=false
        } else {
            val groupBy=requireListObject().currentEffectiveGroupByTag

            if (groupBy==null) {
                z=false
            } else {
                val d1=b1.state.count
                val layoutManager=d0.layoutManager
                // The do/while(false) is a block that can be left with break; every early break
                // keeps z false, so the indicator is hidden.
                do {
                    z=false
                    if (d1==0||layoutManager !is LinearLayoutManager)break

                    val i=layoutManager.findFirstVisibleItemPosition()

                    if (i==-1) {
                        break
                    }

                    val v0=b1.state.getItemAt(i) as? MpdObjectItem ?: break
                    val c2=v0.group ?: break
                    val g1=d0.findViewHolderForAdapterPosition(i) ?: break
                    val p=g1.itemView
                    // The row's position inside its group and the group's size are read from view
                    // tags set when the row was bound; -1 means the tags are missing.
                    val n0=p.getTag(R.id.view_tag_id_pos_in_group) as? Int ?: -1
                    val y1=p.getTag(R.id.view_tag_id_items_in_group) as? Int ?: -1

                    if (n0==-1||y1==-1) {
                        break
                    }

                    // The position just before the group's first item; for i = 10 with n0 = 2 that
                    // is 7.
                    val i2=i-n0-1
                    val context=requireContext()
                    var b2=c2.label

                    // A group without a label is titled from the group tag type's title, placed
                    // into the unknown-group string.
                    if (b2==null||b2.isEmpty()) {
                        val string=context.getString(HomeHelper.metaOf(c2.tagType).titleRes)
                        b2=context.getString(R.string.title_tag_group_unknown, string)
                    }
                    val b3=u0.titleView

                    // The indicator's text, icon and counter are set only when the grouping,
                    // label, position or counts differ from what it shows, so scrolling inside one
                    // group does not reset them.
                    if (u0.currentPlaylist!==groupBy||!b2.equals(u0.label)|| n0!=u0.lastShown||
                        y1!=u0.lastTotal||i2!=u0.lastCount) {
                        u0.currentPlaylist=groupBy
                        u0.label=b2
                        u0.lastShown=n0
                        u0.lastTotal=y1
                        u0.lastCount=i2
                        b3.text=b2
                        val drawable=AppUtils3.loadDrawable(b3.context, HomeHelper.metaOf(groupBy).iconRes)

                        if (drawable!=null) {
                            // The icon is scaled to a square the size of the text, for example 42
                            // by 42 for a text size of 42 px.
                            val round=Math.round(b3.textSize)
                            drawable.setBounds(0, 0, round, round)
                        }

                        b3.setCompoundDrawables(drawable, null, null, null)
                        // For the third item of five (n0 = 2, y1 = 5) this formats 3 against 5.
                        u0.counterView?.text=TextHelper.formatRatio(u0.lastShown + 1, u0.lastTotal)
                    }

                    // Reset on each pass; it is set again below only while the next header
                    // overlaps the indicator.
                    a3.translationY=0.0f

                    var i3:Int

                    // In a grid, the search for a following TagGroupHeader runs from i+1 up
                    // to min(i4+i3, d1). For i = 10, i4 = 3 and d1 = 50 it checks positions 11 to
                    // 13. If none is a header, the indicator is shown without being pushed.
                    if (layoutManager is GridLayoutManager) {
                        val i4=layoutManager.spanCount
                        i3=i+1
                        val min=Math.min(i4+i3, d1)

                        while (i3<min && b1.state.getItemAt(i3) !is TagGroupHeader) {
                            i3++
                        }

                        if (i3==min) {
                            z=true
                            break
                        }
                    } else {
                        // In a list, only the row right after the first visible one can be the
                        // next header; at the end of the list, or when that row is not a header,
                        // the indicator is shown unshifted.
                        i3=i+1

                        if (i3==d1||b1.state.getItemAt(i3) !is TagGroupHeader) {
                            z=true
                            break
                        }
                    }

                    // The next header pushes the indicator up; for an indicator bottom of 48 and a
                    // header top of 30 the shift is -18. If that header has no view holder, the
                    // indicator is shown without a shift.
                    val g11=d0.findViewHolderForAdapterPosition(i3)
                    if (g11!=null) {
                        val top=g11.itemView.top
                        if (a3.bottom>top) {
                            a3.translationY=(top-a3.bottom).toFloat()
                        }
                    }

                    z=true
                    break
                } while(false)
            }
        }

        u0.setShown(z)
    }

    /**
     * Sets the layout manager and decoration for the tag's grid setting, always removing the
     * previous decoration first so that decorations do not pile up.
     */
    fun configureLayoutManager(view: RecyclerView, e1: ItemsStore, v1: MpdTag) {
        if (config.isTagGridEnabled(v1)) {
            val n0=itemDecoration

            if (n0!=null) {
                view.removeItemDecoration(n0)
                itemDecoration=null
            }

            // The span count comes from the item width, capped by grid_max_columns, and the span
            // lookup gets the store so each item's span can depend on its entry.
            view.layoutManager=VarColumnGridLayoutManager(context, null, 0, 0).apply {
                itemWidth=columnWidth
                updateSpanCount()
                maxColumns=resources.getInteger(R.integer.grid_max_columns)
                spanSizeLookup=VarSpanSizeLookup(e1, this)
            }

            val context: Context =view.context
            val v0= GridSpacingDecoration(context)
            itemDecoration=v0
            v0.also(view::addItemDecoration)

        } else {
            val n0=itemDecoration

            if (n0!=null) {
                view.removeItemDecoration(n0)
                itemDecoration=null
            }

            // 1 is the vertical orientation for both the layout manager and the divider.
            view.layoutManager=LinearLayoutManager(context, 1, false)
            val divider = DividerItemDecoration(context!!, 1)
            view.addItemDecoration(divider)
            itemDecoration = divider
        }

        // The grid toggle's icon and the grid options item depend on the layout, so the menu is
        // rebuilt.
        activity?.invalidateOptionsMenu()
        // Emptied so that view holders built for the previous layout are not reused by the new
        // one.
        view.recycledViewPool.clear()
    }

    /**
     * Ends the store's keep-alive, telling it whether the activity is changing configurations
     * (true when there is no activity).
     */
    override fun onDestroyActionMode(mode: ActionMode2) {
        super.onDestroyActionMode(mode)
        val s = screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")

        val items = s.owner.itemsStore
        if (items != null) {
            val activity = activity
            items.setKeepAlive(false, activity==null||activity.isChangingConfigurations)
        }

        s.adapter.notifyDataSetChanged()
    }

    /**
     * Bumps changeCounter even when comparator and filter are unchanged, so loadPending reloads
     * instead of keeping the current data.
     */
    fun bumpAndRefresh() {
        if (!isRemoving) {
            connection?.run {
                val items = getItemsFor(this)
                items.changeCounter++
                items.loadPending()
            }
        }
    }

    /**
     * Without a store the mode is not prepared; otherwise the menu gets the selected count (0
     * without a selection lock) and the total count.
     */
    override fun onPrepareActionMode(mode: ActionMode2, menu: Menu): Boolean {
        val s1 = (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).owner.itemsStore ?: return false
        val selection = s1.keepAliveLock

        return ColorMath.updateSelectionMenu(menu, if (selection != null) (selection.tracker as AppUtils3).getCount() else 0, s1.count)
    }

    /**
     * Select all and clear selection update the lock and return true while the store exists. Any
     * other item runs the matching action of the object's action set on the selected items (null
     * without a lock), ends action mode and reports whether an action ran.
     */
    override fun onActionItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
        var handled = false
        mpdObject?.also {
            val s = (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).owner.itemsStore
            s?.run {
                val itemId = item.itemId

                if (itemId == R.id.action_select_all) {
                    val c2 = keepAliveLock
                    if (c2 != null) {
                        (c2.tracker as AppUtils3).getCount()
                        // Every item in the store is added to the selection and the total is set
                        // to the store's count.
                        c2.selected.addAll(items)
                        c2.total = count
                        (c2.tracker as AppUtils3).getCount()
                        val b1 = adapter
                        if (b1 != null) {
                            b1.notifyDataSetChanged()
                            return true
                        }
                    }
                } else if (itemId != R.id.action_clear_selection) {
                    val f0=activityResultHandler
                    val actionSet=it.getActionSet(f0)

                    if (actionSet!=null) {
                        val itemId1 = item.itemId
                        val c2 = keepAliveLock
                        val list = if (c2 != null) (c2.tracker as AppUtils3).createItems(items) else null

                        val targetAction=actionSet.actions.find { action ->
                            action.actionId==itemId1
                        }

                        if (targetAction!=null) {
                            targetAction.command.onEntriesUpdated(actionSet.actionContext, list)
                            handled = true
                        }
                    }

                    finishActionMode()
                    return handled
                } else {
                    val c2 = keepAliveLock
                    if (c2 != null) {
                        c2.clear()
                        adapter?.notifyDataSetChanged()
                    }
                }

                return true
            }
        }

        return handled
    }

    /**
     * Action mode starts only when a store exists and the parent agrees; the store is then kept
     * alive for as long as the mode lasts.
     */
    override fun onCreateActionMode(mode: ActionMode2, menu: Menu): Boolean {
        val s1 = (screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).owner.itemsStore

        return if (s1 != null && super.onCreateActionMode(mode, menu)) {
            val activity = activity
            s1.setKeepAlive(true, activity==null||activity.isChangingConfigurations)
            true
        } else {
            false
        }
    }

    /**
     * Rebinds the visible rows whose object asks for it and returns true if any row was rebound.
     * It returns false for an empty adapter, a missing list or a non-linear layout, and true when
     * no row is visible yet.
     */
    fun markVisibleItemsSeen():Boolean {
        val state = screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")
        val b1=state.adapter

        if (b1.itemCount==0) {
            return false
        }

        val d0=recyclerView ?: return false
        val layoutManager = d0.layoutManager
        val manager = layoutManager as? LinearLayoutManager ?: return false
        val a=manager.findFirstVisibleItemPosition()
        val a1=manager.findLastVisibleItemPosition()

        if (a==-1||a1==-1) {
            return true
        }

        var v4=0

        // For visible positions 4 to 9 with two objects asking for a rebind, two rows are rebound
        // and the result is true.
        for (index in a..a1) {
            val j1 = d0.findViewHolderForAdapterPosition(index) as ItemViewHolder?

            if (j1!=null) {
                val e0=MpdObjectViewBinder.fromView(j1.itemView)
                if (e0!=null&&e0.mpdObject?.wantsViewRebind()==true) {
                    e0.refreshBinding=true
                    b1.bindItem(j1, index, false)
                    v4=v4+1
                }
            }
        }

        return v4>0
    }

    /**
     * Only marks the visible holders and binders for fresh binding without notifying the adapter;
     * the callers follow with notifyDataSetChanged or invalidateItemDecorations.
     */
    fun resetVisibleItemFlags() {
        val d0 = recyclerView ?: return
        val layoutManager = d0.layoutManager
        val manager = layoutManager as? LinearLayoutManager ?: return
        val a = manager.findFirstVisibleItemPosition()
        val a1 = manager.findLastVisibleItemPosition()

        if (a == -1 || a1 == -1) {
            return
        }


        for (index in a..a1) {
            val j1 = d0.findViewHolderForAdapterPosition(index) as ItemViewHolder?

            if (j1 != null) {
                j1.viewPrepared = false
                val e0 = MpdObjectViewBinder.fromView(j1.itemView)
                if (e0 != null) {
                    e0.refreshBinding=true
                }
            }
        }
    }

    /**
     * Typing does not filter; the filter is applied on submit only.
     */
    override fun onQueryTextChange(str: String) {
    }

    /**
     * The box stays expanded after a submit (searchOpen false), and refreshAdapter passes the new
     * filter text to the store.
     */
    override fun onQueryTextSubmit(str: String): Boolean {
        searchQuery=AppUtils.parseFilter(str, FilterMode.Exact)
        searchOpen=false
        refreshAdapter()
        return true
    }

    override fun onObjectChanged(obj: MpdObject) {
        super.onObjectChanged(obj)
        val loadState=obj.loadState

        // While loading, the generation is left as it is and only the data is refreshed. An
        // Invalid state, like any load state change other than to Loading, clears the loading flag.
        if (loadState.isLoaded()) {
            val t1=connection
            if (!loading && t1!=null) {
                getItemsFor(t1).changeCounter++
            }

            refreshAdapter()
            val b=(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).owner.itemsStore

            // A loaded but empty list runs PaneActions with 1 again.
            if (b!=null&&b.count==0) {
                runOnAdapter(PaneActions(this, 1))
            }
        } else if (loadState==LoadState.Invalid) {
            loading=false
        }

        updateEmptyState()
    }

    /**
     * getItemsFor brings comparator and filter up to date, bumping the counter only if one
     * changed, and loadPending then loads; a removed or disconnected fragment does nothing.
     */
    fun refreshAdapter() {
        if (!isRemoving) {
            val t1=connection
            if (t1 != null) {
                getItemsFor(t1).loadPending()
            }
        }
    }

    /**
     * Shows the empty view or the list, whichever applies, and binds the empty view to the
     * object's meta when a store exists; with no store the list counts as empty.
     */
    fun updateEmptyState() {
        val d0=recyclerView ?:return
        val c01=emptyObserver

        if (c01!=null) {
            val s1=(screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")).owner.itemsStore

            val empty=(s1?.count ?:0)==0
            ViewUtils.setVisible(c01.itemView, empty)
            ViewUtils.setVisible(d0, !empty)

            if (empty&&s1!=null) {
                s1.bindItem(c01, mpdObject!!.getdMeta())
            }
        }

        // The sticky header hides while the empty view is visible, so its state follows each
        // change here.
        updateStickyHeaderPosition()
    }

    override fun onObjectLoaded(obj: MpdObject) {
        // The flag follows the load state: it stays set only while the object is Loading.
        loading=false
        if (obj.isLoading()) {
            loading=true
        }

        // The menu depends on the load state, and the forced reload makes the store pick up the
        // loaded data.
        activity?.invalidateOptionsMenu()
        bumpAndRefresh()
        updateEmptyState()
    }

    /**
     * Puts a swipe area at the top of the root RelativeLayout, with the list below it. This
     * happens only when the pager swipe area setting is on, isSwipeAreaAllowed agrees and the
     * parent pager has more than one entry; for example a pager with one entry removes the area
     * again.
     */
    fun updateSwipeArea() {
        val layout = view as? RelativeLayout ?: return
        val view1=layout.findViewById<View>(R.id.pager_swipe_area_view_id)
        val d0 = recyclerView ?: return
        val p2 = parentFragment as? ContentPagerFragment
        val size = if (p2!=null) {
            val ca = (p2 as ContentPagerFragment).pagerAdapter
            ca?.entries?.size ?: 0
        } else {
            0
        }

        val k01=config

        if (!k01.prefs.getBoolean(k01.keys.pagerSwipeArea, false)||
            !isSwipeAreaAllowed()||size<=1) {
            if (view1!=null) {
                layout.removeView(view1)
                val params = d0.layoutParams as RelativeLayout.LayoutParams
                // Rule 3 is BELOW and rule 10 is ALIGN_PARENT_TOP, so the list returns to the top
                // once the area is gone.
                params.removeRule(3)
                params.addRule(10)
            }

            return
        }

        // The area is inflated only once; later calls find it by id and leave it as it is.
        if (view1==null) {
            val v6 = LayoutInflater.from(layout.context).inflate(R.layout.pager_tab_swipe_area, layout, false)
            val layoutParams2 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams2.addRule(10)
            layout.addView(v6, layoutParams2)
            val layoutParams3 = d0.layoutParams as RelativeLayout.LayoutParams
            layoutParams3.removeRule(10)
            layoutParams3.addRule(3, v6.id)
        }
    }

    /**
     * The list's own menu: the filter box while searching is enabled and the list is not inside
     * another item, the grid/list toggle, the grid options and expanding or collapsing groups.
     */
    inner class ListMenuProvider : MenuProvider {
        /**
         * Nothing is inflated here; onPrepareMenu adds the filter box and adjusts the other items.
         */
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

        fun addFilterBox(menu: Menu, menuInflater: MenuInflater) {
            // The filter menu is only added when filtering is enabled in both places and the
            // current URI has no inner part; a null URI counts as having none.
            // A type whose menus offer the Filter entry (list_filter) has filtering enabled too.
            if (searchEnabled && (viewInfo?.hasFilter == true || menu.findItem(R.id.action_filter) != null) && mpdUri?.hasInner != true) {
                // The box takes the place of that entry (same id), so the lookup below finds the
                // box.
                menu.removeItem(R.id.action_filter)
                menuInflater.inflate(R.menu.filterable, menu)
                val actionView = menu.findItem(R.id.action_filter).actionView
                searchView = actionView?.findViewById(R.id.search_box)
                searchView?.run {
                    app.util.AppUtils.tintSearchIcons(this)
                    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String) = this@TagRecyclerFragment.onQueryTextSubmit(query)

                        override fun onQueryTextChange(newText: String): Boolean {
                            this@TagRecyclerFragment.onQueryTextChange(newText)
                            return false
                        }
                    })
                    // The iconified state comes from searchOpen.
                    isIconified = searchOpen
                    app.util.AppUtils.styleSearchBadge(this)
                    runOnAdapter(PaneActions(this@TagRecyclerFragment, 1))
                    // When the search box is expanded, the stored query is put back and submitted.
                    if (!searchOpen) {
                        setQuery(searchQuery.rawTerm, true)
                    }
                    // The menu is rebuilt against the box's new state; nothing is rebuilt while
                    // the fragment has no activity.
                    setOnSearchClickListener {
                        searchOpen = isIconified
                        activity?.invalidateOptionsMenu()
                    }
                    // Closing the box drops the query, so the whole list shows again.
                    setOnCloseListener {
                        searchOpen = true
                        searchQuery = SearchFilter.EMPTY
                        refreshAdapter()
                        false
                    }
                }
            }
        }

        override fun onPrepareMenu(menu: Menu) {
            val state = screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")
            // The box is put in once every provider has built the menu: a list reached by Back is
            // created before its container, whose Filter entry then comes after this provider's
            // menu. A box already in (the item with an action view) stays.
            if (menu.findItem(R.id.action_filter)?.actionView == null) addFilterBox(menu, requireActivity().menuInflater)
            // The toggle shows the layout it switches to: the list icon and title while the tag is
            // in grid mode.
            menu.findItem(R.id.action_toggle_grid_view)?.run {
                val grid = config.isTagGridEnabled(state.listTag)
                setIcon(if (grid) R.drawable.ic_items_list_white_24px else R.drawable.ic_items_grid_white_24px)
                setTitle(if (grid) R.string.title_view_list else R.string.title_view_grid)
            }
            // Grid options make sense only in grid mode, and expanding or collapsing only while
            // the list object has a group-by tag.
            menu.findItem(R.id.action_toggle_grid_options)?.isVisible = isGridLayout()
            val grouped = requireListObject().currentEffectiveGroupByTag != null
            menu.findItem(R.id.action_groups_expand_all)?.isVisible = grouped
            menu.findItem(R.id.action_groups_collapse_all)?.isVisible = grouped
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            val state = screenState ?: throw Errors.stateError("i1", "not created yet", "not created yet")
            when (menuItem.itemId) {
                R.id.action_toggle_grid_view -> {
                    // The grid preference is stored per tag. Without a list view the preference is
                    // left as it is, but the item still counts as handled.
                    val list = recyclerView
                    if (list != null) {
                        val tag = state.listTag
                        config.setBoolean(config.getTagKey(tag, R.string.prefs_key_tag_grid), !config.isTagGridEnabled(tag))
                        configureLayoutManager(list, getItemsFor(state.serverState), tag)
                        activity?.invalidateOptionsMenu()
                    }
                }
                // Grid options are handled by PaneActions with 0.
                R.id.action_toggle_grid_options -> runOnAdapter(PaneActions(this@TagRecyclerFragment, 0))
                // With no store, expand and collapse do nothing but still count as handled.
                R.id.action_groups_expand_all -> state.owner.itemsStore?.expandAll()
                R.id.action_groups_collapse_all -> state.owner.itemsStore?.collapseAll()
                else -> return false
            }
            return true
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
