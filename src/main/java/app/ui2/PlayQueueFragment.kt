/*
 * Shows the server's play queue in a sliding list and keeps its row highlights, item count, total
 * duration and auto-scroll follower in step with server status. It also hosts a search action mode
 * with its own controller. Every status source (onConnected, onStatusUpdate, onStart,
 * onDisconnected) goes through updateFromStatus. That method compares the new status with the
 * stored copy to decide whether to reload the paged adapter, redraw the old and new current rows,
 * move the follower, and start or cancel a one-second countdown task. onCreate builds the adapter
 * and preference subscription, onViewCreated wires the list, onStart attaches the follower, onStop
 * detaches it and resets status, and onDestroyView and onDestroy release views, dialog, timer and
 * observers.
 */
package app.ui2

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.NumberFormat
import java.util.Objects
import java.util.Timer

import app.config.PlaybackMode
import app.config.PrefSubscription
import widget.WidgetHelpers
import androidx.appcompat.view.ActionMode as ActionMode2
import app.dialogs.DialogHeader
import app.favorites.FragmentMenuProvider
import app.result.StreamUtils
import app.net.stream.SavedListState
import app.observers.ItemLongClickListener
import app.observers.ViewUpdateObserver
import app.radio.UiTimerTask as CountdownTask
import app.radio.MpdStationListener
import app.radio.StationInfo
import app.backup.DeferredAction as StatusPoller
import app.ui.DialogClickHandler
import app.ui.DialogClickListener
import app.ui.DismissListener
import app.ui.EmptyListObserver
import app.ui.ItemClickListener
import app.ui.BindingRegistry
import app.ui3.EnumSpinnerAdapter
import app.ui3.DefaultFollower
import app.ui3.ListItemFollower
import app.ui4.FilterMode
import app.ui4.TextHelper
import app.ui4.UiUtils
import app.util3.AppUtils
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.PlayerQueue
import software.pelvivia.android.mpd.data.MpdObjectViewBinder as QueueItemViewHolder
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerStatus
import software.pelvivia.android.mpd.view.ListSliderView

class PlayQueueFragment : MpdObjectFragment(), MpdStationListener {
    @JvmField
    var listView: ListSliderView? = null
    @JvmField
    var emptyViewHolder: EmptyListObserver? = null
    var durationView: TextView? = null
    var lengthView: TextView? = null
    @JvmField
    var pauseDrawable: Drawable? = null
    @JvmField
    var followerScroller: ListItemFollower? = null
    @JvmField
    var followerMenuItem: MenuItem? = null
    @JvmField
    var queueAdapter: PagedTrackListAdapter? = null
    /**
     * The adapter the count, duration and row lookups read from. applyAdapter does nothing while
     * it already equals queueAdapter.
     */
    @JvmField
    var currentAdapter: BaseQueueAdapter? = null
    var countdownTimer: Timer? = null
    @JvmField
    var countdownTask: CountdownTask? = null
    @JvmField
    var searchModeController: PlayerQueueSearch? = null
    var adapterObserver: ViewUpdateObserver? = null
    @JvmField
    var playerQueue: PlayerQueue? = null
    @JvmField
    var savedListState: SavedListState? = null
    @JvmField
    var pendingState: CommandResultHandler? = null
    @JvmField
    var longPressEnabled = false
    var preferenceSubscription: PrefSubscription? = null
    /**
     * Pixel size read from a dimension resource in onCreate.
     */
    var hitAreaExtension = 0
    @JvmField
    var followerDialog: AlertDialog? = null
    @JvmField
    var status = ServerStatus()
    @JvmField
    val statusPoller = StatusPoller(15, this)
    @JvmField
    var followerMode = 1
    /**
     * Records the album-art setting at onStop so onStart can refresh rows only when that setting
     * changed while stopped.
     */
    val connectionState = StateFlags()
    @JvmField
    val itemSlideController = BindingRegistry()

    override fun onStationStarted(stationInfo: StationInfo?) = Unit

    override fun onPositionChanged(i: Int) = Unit

    /**
     * Returns true only when both match-mode items exist, after checking the one that matches the
     * saved search match mode. Returning false from this callback stops the action mode from
     * starting.
     */
    override fun onCreateActionMode(mode: ActionMode2?, menu: Menu): Boolean {
        // The search controller is made once the mode has started (onActionModeStarted); the
        // mode's menu holds the match modes.
        mode?.menuInflater?.inflate(R.menu.search_term_modes, menu)
        val allWordsItem = menu.findItem(R.id.menu_search_term_match_mode_all_words)
        val exactItem = menu.findItem(R.id.menu_search_term_match_mode_exact)
        if (exactItem != null && allWordsItem != null) {
            when (WidgetHelpers.settings().getSearchMatchMode()) {
                FilterMode.Exact -> exactItem.isChecked = true
                FilterMode.AllWords -> {
                    allWordsItem.isChecked = true
                }
            }
            return true
        }
        return false
    }

    override fun onStationInfoChanged(stationInfo: StationInfo) = Unit

    /**
     * Also refreshes the adapter on the list so rows redraw along with the menu.
     */
    override fun invalidateMenu() {
        super.invalidateMenu()
        currentAdapter?.refresh()
    }

    /** The fragment's server connection, as its Java listeners ask for it. */
    fun getServer(): MpdServer? = getConnection()

    override fun isCurrentFragment(): Boolean = true

    /**
     * Calls detachScrollFollower first, so the list never ends up with two followers' listeners or
     * observers. The new follower takes the list's touch, scroll and selection callbacks and
     * observes the adapter's data. Following starts from the followTrack preference, which
     * defaults to true. If the current song index differs from the follower's focused item, the
     * follower is focused on it and an update is posted.
     */
    fun attachScrollFollower() {
        detachScrollFollower()
        val listView1 = listView ?: return
        val listItemFollower = ListItemFollower()
        val attachedList = listItemFollower.listView
        if (attachedList != null && attachedList.adapter != null) {
            attachedList.adapter.unregisterDataSetObserver(listItemFollower)
        }
        listItemFollower.listView = listView1
        val context = listView1.context
        if (context != null) {
            listItemFollower.scrollDuration = AppUtils.getPixelSizeAttr(context)
        }
        listView1.setOnTouchListener(listItemFollower)
        listView1.setOnScrollListener(listItemFollower)
        listView1.onItemSelectedListener = listItemFollower
        if (listView1.adapter != null) {
            listView1.adapter.registerDataSetObserver(listItemFollower)
        }
        listItemFollower.setState(DefaultFollower(listItemFollower))
        listItemFollower.fragment = this
        val settings = WidgetHelpers.getSettings()
        listItemFollower.setFollowing(settings.prefs.getBoolean(settings.keys.followTrack, true))
        val song = status.rawStatus.song
        if (song != listItemFollower.mFocusedItem) {
            listItemFollower.mFocusedItem = song
            listItemFollower.postFollowUpdate()
        }
        followerScroller = listItemFollower
    }

    /**
     * Undoes attachScrollFollower. It unregisters the adapter observer, clears the three list
     * listeners and drops pending handler messages, so no queued scroll runs after detach. It
     * resets the focused item to -1 and the scroll state to the default. Safe to call when nothing
     * is attached.
     */
    fun detachScrollFollower() {
        val listItemFollower = followerScroller
        if (listItemFollower != null) {
            val attachedList = listItemFollower.listView
            if (attachedList != null) {
                if (attachedList.adapter != null) {
                    attachedList.adapter.unregisterDataSetObserver(listItemFollower)
                }
                attachedList.setOnTouchListener(null)
                attachedList.onItemSelectedListener = null
                attachedList.setOnScrollListener(null)
                listItemFollower.listView = null
                listItemFollower.mFocusedItem = -1
                listItemFollower.lastScrollState = ListItemFollower.DEFAULT_STATE
            }
            listItemFollower.handler.removeCallbacksAndMessages(null)
            listItemFollower.setState(DefaultFollower(listItemFollower))
            listItemFollower.fragment = null
        }
        followerScroller = null
    }

    /**
     * Does nothing until the list view exists. Keeps a copy of the status, not the caller's
     * object, so later diffs compare against a stable value.
     */
    fun updateFromStatus(status: ServerStatus) {
        val listView = listView ?: return
        val previousStatus = this.status
        this.status = status.copy()
        // A playlist change reloads the paged adapter to the new length, refreshes any search
        // results and updates the count text.
        if (status.isPlaylistChanged(previousStatus)) {
            val listSize = status.rawStatus.playlistlength
            queueAdapter?.let { adapter ->
                adapter.reload(listSize)
            }
            searchModeController?.listAdapter?.notifyDataSetChanged()
            updateLengthText()
        }

        // Only rows holding the previous or the new current song id need a redraw. For example,
        // with rows 10 to 15 visible and the new song at row 12, child 2 (12 − 10) is flagged for
        // rebinding. The list is invalidated once, after the loop.
        val previousSongId = previousStatus.rawStatus.songid
        val currentSongId = status.rawStatus.songid
        var activeChanged = false
        val visibleRangeStart = listView.firstVisiblePosition
        val visibleRangeEnd = listView.lastVisiblePosition
        for (i2 in visibleRangeStart..visibleRangeEnd) {
            val queueId = currentAdapter?.getQueueIdAt(i2) ?: -1
            if (queueId != -1 && (queueId == previousSongId || queueId == currentSongId)) {
                QueueItemViewHolder.fromView(listView.getChildAt(i2 - visibleRangeStart))?.let { itemView ->
                    itemView.refreshBinding = true
                }
                activeChanged = true
            }
        }
        if (activeChanged) {
            listView.invalidateViews()
        }

        // Outside search mode only: the follower is moved to the current song index when that
        // index changed.
        if (searchModeController == null) {
            val scroller = followerScroller
            if (scroller != null) {
                val song = status.rawStatus.song
                if (song != scroller.mFocusedItem) {
                    scroller.mFocusedItem = song
                    scroller.postFollowUpdate()
                }
            }
        }

        // The countdown runs only while playing and while followerMode is 1; any other case
        // cancels it.
        val followerEnabled: Boolean = if (status.isPlaying()) {
            followerMode == 1
        } else {
            false
        }

        if (followerEnabled) {
            if (countdownTask == null) {
                // The timer is created on first use and reused. The task starts at once and
                // repeats every ONE_SECOND (1000 ms). A running task is not scheduled twice.
                countdownTask = CountdownTask(3, this).also { task ->
                    val timer = countdownTimer ?: Timer("player countdown").also { countdownTimer = it }
                    val delay: Long = 0
                    timer.schedule(task, delay, ONE_SECOND)
                }
            }
        } else {
            countdownTask?.cancel()
            countdownTask = null
        }
    }

    /**
     * Puts queueAdapter back on the list, for example after search ends. It reattaches the
     * follower, whose data observer was registered on the previous adapter, then refreshes the
     * count and duration texts.
     */
    fun applyAdapter() {
        val newAdapter = queueAdapter
        if (currentAdapter == newAdapter) return

        val view = listView ?: return

        currentAdapter = newAdapter
        view.adapter = newAdapter

        attachScrollFollower()
        updateLengthText()
        updateDurationText()
    }

    /**
     * Returns false when the fragment has no context. The saved mode name is read with
     * PlaybackMode.valueOf; a missing name or one that throws falls back to EnsureVisible. The
     * dialog is kept in followerDialog so onSaveInstanceState can record that it is open and
     * onDestroyView can dismiss it.
     */
    fun showFollowerDialog(): Boolean {
        val parentContext = context ?: return false
        val builder = MaterialAlertDialogBuilder(parentContext, 0)
        builder.setTitle(R.string.prefs_title_track_follower_scroll_mode)

        val helpers = WidgetHelpers.settings()
        val currentPlaybackMode = try {
            helpers.preferences.getString(helpers.keys.followerScrollMode, null)?.let { name ->
                PlaybackMode.valueOf(name)
            } ?: PlaybackMode.EnsureVisible
        } catch (exception: Exception) {
            PlaybackMode.EnsureVisible
        }

        val adapter = EnumSpinnerAdapter(
            R.layout.select_dialog_singlechoice_material,
            PlaybackMode::class.java,
        )

        val checkedItem = currentPlaybackMode.ordinal
        val clickHandler = DialogClickHandler(5, helpers)

        builder.setSingleChoiceItems(adapter, checkedItem, clickHandler)
        builder.setNegativeButton(android.R.string.cancel, DialogClickListener(10))
        builder.setOnDismissListener(DismissListener(9, this))

        val titleDecorator = DialogHeader(builder)
        titleDecorator.titleRes = R.string.prefs_title_track_follower_scroll_mode
        titleDecorator.apply()

        followerDialog = builder.show()
        return true
    }

    /**
     * The icon shows whether the followTrack preference (default true) is on. The icon and its
     * menu item are enabled only while the status has a song. Returns early until the menu item
     * exists.
     */
    fun updateFollowerIcon() {
        val item = followerMenuItem ?: return
        val preferences = WidgetHelpers.getSettings()
        val followerEnabled = preferences.preferences.getBoolean(
            preferences.keys.followTrack,
            true,
        )
        val enabled = status.hasSong()
        val view = item.actionView as? ImageView
        view?.let { iconView ->
            val drawableRes = if (followerEnabled) {
                R.drawable.ic_center_focus_in_black_24px
            } else {
                R.drawable.ic_center_focus_out_black_24px
            }
            val drawable = StreamUtils.getDrawable(iconView.context, drawableRes)
            iconView.setImageDrawable(drawable)
            val context = iconView.context
            val tintAttr = AppUtils.resolveResourceId(context, R.attr.appToolbarIconTintList)
            val tintList = ResourcesCompat.getColorStateList(context.resources, tintAttr, context.theme)!!
            iconView.setImageTintList(tintList)
            iconView.isEnabled = enabled
        }
        item.isEnabled = enabled
    }

    /**
     * Skipped while the fragment is not active. The count is formatted with the locale's integer
     * format, for example 1234 becomes "1,234" in a US locale. An absent adapter counts as 0.
     */
    fun updateLengthText() {
        if (!active) return
        val count = currentAdapter?.getCount() ?: 0
        lengthView?.let { view ->
            view.text = NumberFormat.getIntegerInstance().format(count)
        }
    }

    /**
     * Unregisters the search controller's adapter and queue observers and clears its items, then
     * drops the controller and restores the queue adapter before the base class ends the mode.
     */
    override fun onDestroyActionMode(mode: ActionMode2) {
        val controller = searchModeController
        if (controller != null) {
            val suggestionAdapter = controller.listAdapter
            suggestionAdapter.unregisterDataSetObserver(controller)
            suggestionAdapter.items.clear()
            controller.playerQueue.unregisterObserver(controller.queueObserver)
        }
        searchModeController = null
        applyAdapter()
        super.onDestroyActionMode(mode)
    }

    /**
     * Skipped while inactive or while there is no adapter.
     */
    fun updateDurationText() {
        if (!active) return

        val adapter = currentAdapter ?: return
        var usingAverage = false
        // Without known track durations, estimate from the library's average song length
        val totalDuration = if (adapter.getCount() > 0) {
            adapter.getDuration()
        } else {
            null
        } ?: run {
            usingAverage = true
            val activeProfile = getConnectionOrCreate().getStats()
            var averageTime: Int
            if (activeProfile.songs != 0) {
                // Example: 36000 s of library playtime over 120 songs gives 300 s per song, so a
                // 50-track queue shows 15000 s. A library with 0 songs gives an average of 0,
                // which avoids dividing by zero.
                val averageTimePerSong = activeProfile.db_playtime.toFloat() / activeProfile.songs
                averageTime = UiUtils.roundFloatToInt(averageTimePerSong)
            } else {
                averageTime = 0
            }
            averageTime * adapter.getCount()
        }

        durationView?.let { view ->
            view.text = TextHelper.formatDurationDetailed(
                resources,
                totalDuration,
                usingAverage,
            )
        }
    }

    /**
     * Handles only the two match-mode items, and only while a search controller exists. Anything
     * else returns false so other handlers can take it.
     */
    override fun onActionItemClicked(h1: ActionMode2?, item: MenuItem): Boolean {
        val controller = searchModeController ?: return false

        var handled = true
        when (item.itemId) {
            R.id.menu_search_term_match_mode_exact -> {
                controller.setFilter(FilterMode.Exact)
            }
            R.id.menu_search_term_match_mode_all_words -> {
                controller.setFilter(FilterMode.AllWords)
            }
            else -> {
                handled = false
            }
        }
        return handled
    }

    override fun onConnected() {
        updateFromStatus(getConnectionOrCreate().serverStats)
    }

    /**
     * followerMode is read once here and then kept current by the subscription, which onDestroy
     * releases. The paged adapter is built only when a connection already exists, and it becomes
     * currentAdapter right away so the count and duration texts have a source before any search.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val helpers = WidgetHelpers.settings()
        hitAreaExtension = resources.getDimensionPixelSize(
            R.dimen.queue_item_end_frame_hit_area_extension_left,
        )
        followerMode = helpers.getPlaybackTimerMode()
        preferenceSubscription = helpers.observe(helpers.keys.playbackTimerMode) {
            followerMode = helpers.getPlaybackTimerMode()
        }

        longPressEnabled = helpers.preferences.getBoolean(helpers.keys.longPressEnabled, true)
        playerQueue = mpdObject as PlayerQueue
        adapterObserver = ViewUpdateObserver(4, this)
        getConnection()?.let { state ->
            queueAdapter = PagedTrackListAdapter(this, state).apply {
                registerDataSetObserver(adapterObserver)
                currentAdapter = this
            }
        }

        val activity = activity
        activity?.addMenuProvider(
            FragmentMenuProvider(this, 0xD),
            this,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.play_queue_fragment, group, false)
    }

    /**
     * Purges and cancels the countdown timer so its thread stops, releases the preference
     * subscription, and unregisters the adapter observer before dropping the adapter.
     */
    override fun onDestroy() {
        preferenceSubscription?.unsubscribe()
        preferenceSubscription = null
        countdownTimer?.let { timer ->
            timer.purge()
            timer.cancel()
            countdownTimer = null
        }
        queueAdapter?.let { adapter2 ->
            adapter2.unregisterDataSetObserver(adapterObserver)
        }
        queueAdapter = null
        super.onDestroy()
    }

    /**
     * The toolbar belongs to the activity and outlives this view, so the gesture listener set in
     * onViewCreated is removed here. Also dismisses the follower dialog, ends any action mode and
     * detaches the list's adapter and listeners.
     */
    override fun onDestroyView() {
        (requireActivity().findViewById<View>(R.id.toolbar) as Toolbar?)?.setOnTouchListener(null)
        followerDialog?.let { dialog2 ->
            dialog2.dismiss()
            followerDialog = null
        }
        finishActionMode()
        itemSlideController.clear()

        val list = listView
        if (list != null) {
            list.adapter = null
            list.onItemClickListener = null
            list.setOnListItemSlideAction(null)
            list.emptyView = null
        }
        emptyViewHolder = null

        super.onDestroyView()
    }

    /**
     * Feeds an empty status through the normal update path so rows, counts and the countdown
     * reflect having no server.
     */
    override fun onDisconnected() {
        updateFromStatus(ServerStatus())
    }

    /**
     * Clears focus from the search box while paused; onResume requests it back.
     */
    override fun onPause() {
        searchModeController?.searchBox?.clearFocus()
        super.onPause()
    }

    /**
     * Rereads the long-press preference, since it may have changed while the fragment was paused,
     * and applies it to the list.
     */
    override fun onResume() {
        super.onResume()

        val helpers = WidgetHelpers.settings()
        longPressEnabled = helpers.preferences.getBoolean(helpers.keys.longPressEnabled, true)
        listView?.let { view ->
            view.setIsLongpressEnabled(longPressEnabled)
            view.onItemLongClickListener = if (longPressEnabled) {
                null
            } else {
                ItemLongClickListener(this, 1)
            }
        }
        searchModeController?.searchBox?.requestFocus()
    }

    /**
     * Only the open follower dialog is recorded here; onViewCreated reopens it from this flag.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (followerDialog != null) {
            outState.putBoolean(INSTANCE_FOLLOW_DIALOG, true)
        }
    }

    /**
     * Updates from the server's current status first, so the follower attached below starts from
     * the current song. Rows are refreshed only when the album-art setting differs from the value
     * recorded at the last onStop. The first start only records the setting.
     */
    override fun onStart() {
        super.onStart()
        updateFromStatus(getConnectionOrCreate().serverStats)
        updateFollowerIcon()
        attachScrollFollower()

        val previousState = connectionState
        val profileActive = WidgetHelpers.settings().isShowAlbumArt()
        val stateChanged = previousState.loaded && profileActive != previousState.active
        previousState.loaded = true
        previousState.active = profileActive
        if (stateChanged) {
            Objects.toString(queueAdapter)
            currentAdapter?.refresh()
        }
    }

    override fun onStatsUpdate(stats: Command.Stats.Data) {
        updateDurationText()
    }

    override fun onStatusUpdate(status: ServerStatus) {
        activity?.invalidateOptionsMenu()
        updateFromStatus(status)
    }

    /**
     * Records the album-art setting for the next onStart, then detaches the follower, stops the
     * countdown task and clears the stored status.
     */
    override fun onStop() {
        val profileActive = WidgetHelpers.settings().isShowAlbumArt()
        connectionState.loaded = true
        connectionState.active = profileActive

        detachScrollFollower()
        countdownTask?.cancel()
        countdownTask = null
        status = ServerStatus()
        super.onStop()
    }

    /**
     * Sets up the empty-state view, the pause icon, the list's two slide-zone icons, and the swipe
     * and drag listeners. A restored bundle reopens the action mode and follower dialog. Finally
     * the toolbar gesture listener is attached.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val container = view as ViewGroup
        val emptyView = container.findViewById<View>(R.id.empty_list)
        val emptyViewController = EmptyListObserver(emptyView).apply {
            emptyText.setText(R.string.queue_is_empty)
        }
        PlayerQueue.meta.getIcon(container.context).also { appearance ->
            emptyViewController.setIcon(appearance)
        }
        emptyViewHolder = emptyViewController

        pauseDrawable = StreamUtils.getDrawable(
            requireContext(),
            R.drawable.ic_pause_black_24dp,
        )?.mutate()!!

        val slider = view.findViewById<View>(R.id.track_list) as ListSliderView
        listView = slider

        slider.emptyView = emptyView
        slider.setZoneIcon(
            R.drawable.ic_play_arrow_black_24dp_wrapper,
            4,
        )
        slider.setZoneIcon(
            R.drawable.ic_delete_forever_black_24dp_wrapper,
            3,
        )
        slider.adapter = queueAdapter
        slider.setOnItemClickListener(ItemClickListener(2, this))

        slider.setOnListItemSlideAction(QueueSwipeListener(this, slider))
        slider.setListItemDragListener(QueueSwipeListener(this, slider))

        durationView = view.findViewById(R.id.duration)
        lengthView = view.findViewById(R.id.length)

        longPressEnabled = longPressEnabled
        listView?.let { list ->
            list.setIsLongpressEnabled(longPressEnabled)
            list.onItemLongClickListener = if (longPressEnabled) {
                null
            } else {
                ItemLongClickListener(this, 1)
            }
        }

        // Only set when the view is recreated from saved state.
        if (bundle != null) {
            if (bundle.getBoolean(INSTANCE_IN_ACTION_MODE)) {
                startActionMode()
            }
            if (bundle.getBoolean(INSTANCE_FOLLOW_DIALOG)) {
                showFollowerDialog()
            }
        }

        val toolbar = requireActivity().findViewById<View>(
            R.id.toolbar,
        ) as Toolbar?
        toolbar?.setOnTouchListener(GestureTouchListener(this))
    }

    /** A double tap on the toolbar brings the current song's row into view. */
    fun handleDoubleTap() {
        val song = status.rawStatus.song
        if (song < 0) return
        followerScroller?.scrollListTo(song)
    }

    fun onQueueChanged() {
        currentAdapter?.refresh()
    }

    fun onStationRemoved(stationInfo: StationInfo) = Unit

    /**
     * Builds the search controller for this mode. The saved filter text is put into the search box
     * before the text watcher is added, so that setText does not fire the watcher. The filter is
     * then applied directly, and the hint and empty message are updated.
     */
    override fun onActionModeStarted(actionMode: ActionMode2) {
        val queue = playerQueue ?: return
        val controller = PlayerQueueSearch(this, actionMode, queue)

        searchModeController = controller

        val settings = controller.settings
        val preferences = settings.prefs
        val filterKey = settings.keys.queueFilter
        val filterText = preferences.getString(filterKey, "") ?: ""
        val searchBox = controller.searchBox
        if (!TextUtils.isEmpty(filterText) && searchBox != null) {
            searchBox.setText(filterText)
        }
        searchBox?.addTextChangedListener(controller)
        controller.applyFilterText(filterText)
        controller.updateHint()
        controller.updateEmptyMessage()
    }

    /**
     * Puts back the toolbar gesture listener when the action mode finishes.
     */
    override fun onActionModeFinished() {
        val decoratedToolbar = requireActivity().findViewById<View>(
            R.id.toolbar,
        ) as Toolbar?
        decoratedToolbar?.setOnTouchListener(GestureTouchListener(this))
    }

    companion object {
        private const val ONE_SECOND = 1000L
        private const val INSTANCE_IN_ACTION_MODE = "mafa:in_action_mode"
        private const val INSTANCE_FOLLOW_DIALOG = "mafa:follower_dialog"

        @JvmField
        val QUEUE_ACTION_IDS = intArrayOf(
            R.id.action_clear,
            R.id.action_shuffle,
            R.id.action_save_queue,
        )

        /** Hit rect of the row at [position]; rows outside the visible range get a rect just beyond its edge. */
        @JvmStatic
        fun getItemHitRect(fragment: PlayQueueFragment, position: Int, rect: Rect) {
            val view = fragment.listView ?: return
            val firstVisiblePosition = view.firstVisiblePosition
            val lastVisiblePosition = view.lastVisiblePosition
            if (firstVisiblePosition <= position && position <= lastVisiblePosition) {
                val child = view.getChildAt(position - firstVisiblePosition)
                if (child != null) {
                    child.getHitRect(rect)
                }
            } else if (position < firstVisiblePosition) {
                val child = view.getChildAt(0)
                if (child != null) {
                    child.getHitRect(rect)
                    rect.offset(0, -child.height)
                }
            } else {
                val child = view.getChildAt(lastVisiblePosition - firstVisiblePosition)
                if (child != null) {
                    child.getHitRect(rect)
                    rect.offset(0, child.height)
                }
            }
        }

        @JvmStatic
        fun restoreListStyle(fragment: PlayQueueFragment) {
            val state = fragment.savedListState ?: return
            val view = fragment.listView
            if (view != null) {
                val selector = state.selector as Drawable?
                if (selector != null) {
                    view.selector = selector
                }
                val divider = state.divider as Drawable?
                if (divider != null) {
                    view.divider = divider
                }
                view.dividerHeight = state.dividerHeight
            }
            fragment.savedListState = null
        }
    }
}
