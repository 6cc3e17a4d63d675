/*
 * Shows the play queue as swipeable pages with player controls, and keeps every control in step
 * with the server's status. onCreate builds the pager adapter and registers the queue,
 * radio-station and layout-preference observers. onViewCreated finds the views, attaches the
 * click, long-click, pager and seek-bar listeners, and hands the adapter to the pager. onStart
 * subscribes to the other preferences and applies the connection's status, and onStatusUpdate does
 * the same for each later status. Each status flows through applyStatus into updatePlayerUi, which
 * derives play, pause and seekable flags and runs a once-a-second progress timer while playing.
 * Shared state is the last status, the adapter's page counter, the registered bookmark and at most
 * one hold-seek handler.
 */
package app.ui2

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.viewpager.widget.ViewPager
import app.adapter.NowPlayingPagerAdapter
import app.adapter.PagerItem
import app.backup.DeferredAction
import app.bookmark.Bookmark
import app.bookmark.BookmarkDialogFragment
import app.bookmark.BookmarkManager
import app.bookmark.BookmarkObserver
import app.callbacks.PreferenceListener
import app.config.IntPreference
import app.config.PrefSubscription
import app.db.server.MpdUris
import androidx.core.math.MathUtils
import app.observers.ViewUpdateObserver
import app.radio.RadioStationObserver
import app.radio.StationInfo
import app.radio.UiTimerTask
import app.theme.ui.AppTheme
import app.ui.EmptyListObserver
import app.ui4.TextHelper
import app.ui4.ViewUtils
import app.util3.AppUtils
import java.util.Timer
import kotlin.math.max
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.MpdObjects
import software.pelvivia.android.mpd.data.MpdObjectViewBinder
import software.pelvivia.android.mpd.data.PlayerQueue
import software.pelvivia.android.mpd.data.QueueItem
import software.pelvivia.android.mpd.server.Command.TrackInfo
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerStatus
import software.pelvivia.android.mpd.server.ServerUtils
import software.pelvivia.android.mpd.view.CheckableImageView
import widget.WidgetHelpers

/**
 * Implements the bookmark, dialog-dismiss and radio-station observer interfaces itself, so it
 * registers directly with those sources and must unregister in onDestroy.
 */
class PlayerFragment : MpdObjectFragment(), BookmarkObserver, DialogInterface.OnDismissListener, RadioStationObserver {
    /**
     * Fades the colour between pages: seekToPosition sets its start time and colours,
     * onViewCreated sets running to true and onDestroyView sets it to false.
     */
    @JvmField
    val seekRunner = ColorFadeAnimator(this)

    /**
     * Resolved from colorPrimary in onCreate and passed to findAlbumColor as the colour for pages
     * that give none.
     */
    @JvmField
    var accentColor = 0
    /**
     * Assigned in onCreate; any method that reads config before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: IntPreference
    var configSubscription: PrefSubscription? = null
    var coordinator: ViewGroup? = null
    var controlsLayout: ViewGroup? = null
    @JvmField
    var pager: ViewPager? = null
    @JvmField
    var stateView: ImageView? = null
    var nextView: ImageView? = null
    var prevView: ImageView? = null
    @JvmField
    var seekForwardView: ImageView? = null
    @JvmField
    var seekBackwardView: ImageView? = null
    @JvmField
    var durationView: TextView? = null
    var trackNumberView: TextView? = null
    var seekBar: AppCompatSeekBar? = null
    var stateTextView: TextView? = null
    var bookmarksView: CheckableImageView? = null
    var emptyView: EmptyListObserver? = null
    @JvmField
    var focusMenuItem: MenuItem? = null
    @JvmField
    var favoriteMenuItem: MenuItem? = null
    /**
     * Created lazily in updatePlayerUi while playing; cancelled and nulled when playback stops or
     * in onStop, because a cancelled Timer cannot schedule again.
     */
    var progressTimer: Timer? = null
    var progressTask: UiTimerTask? = null
    /**
     * While true, updateProgressBar leaves the seek bar alone, so status ticks do not move the
     * thumb during a drag.
     */
    @JvmField
    var userSeeking = false
    /** Whether the shown track could be seeked when updatePlayerUi last ran. */
    @JvmField
    var seekEnabled = false
    @JvmField
    var adapter: NowPlayingPagerAdapter? = null
    @JvmField
    var playerQueue: PlayerQueue? = null
    var playbackSubscription: PrefSubscription? = null
    var volumeSubscription: PrefSubscription? = null
    /**
     * Last status handed to applyStatus; onStart replaces it with an empty ServerStatus before
     * asking the connection for fresh stats.
     */
    @JvmField
    var status: ServerStatus? = null
    @JvmField
    val updateTask = DeferredAction(14, this)
    var pauseIcon: Drawable? = null
    var playIcon: Drawable? = null
    /**
     * While true, seekToPosition sets the fade's colours but does not run it.
     */
    @JvmField
    var pagerBusy = false
    var backgroundColor = 0
    var queueListener: ViewUpdateObserver? = null
    var queueObserver: TrackInfoObserver? = null
    var seekSubscription: PrefSubscription? = null
    var bookmarkSubscription: PrefSubscription? = null
    /**
     * True only while applyStatus runs, and reset in its finally block even when an update throws.
     */
    @JvmField
    var updatingStatus = false
    /**
     * Copy of the showAudioFormat preference, read in onCreate and onStart; it gates the audio
     * format summary in the state text.
     */
    var showElapsed = false
    @JvmField
    var bookmarkFragment: BookmarkDialogFragment? = null
    @JvmField
    var bookmarkStore: BookmarkManager? = null
    @JvmField
    var currentBookmark: Bookmark? = null
    /**
     * The single active hold-seek repeater; startHoldSeek replaces it, and it is stopped when the
     * playlist changes, the track stops being seekable or the view is destroyed.
     */
    var progressAnimator: PressRepeatHandler? = null
    /**
     * Besides the base refresh, asks the adapter to refresh track info for every page, from 0 to
     * the counter's size.
     */
    override fun invalidateMenu() {
        super.invalidateMenu()
        adapter?.let { it.updateTrackInfos(0, it.pageCounter.size) }
    }

    override fun onBookmarkStateChanged(bm: Bookmark?) {}

    /**
     * Compares by identity, so only the bookmark this fragment registered on updates the button.
     */
    override fun onBookmarkTimeChanged(bookmark: Bookmark?) {
        if(bookmark ===currentBookmark)
            updateBookmarkState()
    }

    override fun onBookmarkCreated(bm: Bookmark?) {}
    /** The fragment's server connection, as its Java listeners ask for it. */
    fun getServer(): MpdServer? = getConnection()

    override fun isCurrentFragment(): Boolean {
        return true
    }

    /**
     * Null when no page is shown or the track has no file; otherwise the queue converts the
     * TrackInfo into its QueueItem.
     */
    fun currentTrackItem(): QueueItem? {
        val t = currentTrackInfo()
        val queue = getPlayerQueue()
        if(t!==null && t.hasFile())
            return queue.convertListItemResult(t) as QueueItem
        return null
    }

    /**
     * Picks the page to describe. With followCurrentSong set and the server's song index in range,
     * that index wins: song 3 with 10 pages gives page 3, while song -1 or 12 falls back to the
     * pager's current page. A page whose Id is -1 counts as no track.
     */
    fun currentTrackInfo(): TrackInfo? {
        if(!isAdded)
            return null
        val status = status ?: return null
        val adapter = adapter ?: return null
        val counter = adapter.pageCounter
        if(isQueueEmpty)
            return null
        val song = status.rawStatus.song
        if(config.prefs.getBoolean(config.keys.followCurrentSong, false) && song>=0 && song<counter.size)
            return counter.getItem(song) as TrackInfo?
        val t = (pager?.let{counter.getItem(it.currentItem)}) as TrackInfo?
        if(t!==null && t.Id != -1)
            return t
        return null
    }

    /**
     * Fetched from MpdObject on the first call and cached. The cast throws if that URI resolves to
     * anything other than a PlayerQueue.
     */
    fun getPlayerQueue(): PlayerQueue {
        if(playerQueue ==null)
            playerQueue = MpdObject.require(MpdUris.metaUri(serverId, PlayerQueue.meta)) as PlayerQueue
        return playerQueue!!
    }

    /**
     * 0 when no status has arrived; otherwise config.getEffectiveSeekStep of the current track's
     * progress.
     */
    val volumeFraction: Float
        get() {
            val st = status ?: return 0f
            val t = currentTrackInfo()
            return config.getEffectiveSeekStep(st.trackProgress(t))
        }

    /**
     * A missing adapter counts as empty.
     */
    val isQueueEmpty: Boolean
        get() = (adapter?.pageCounter?.size ?: 0) == 0

    /**
     * Ignored when detached, when there is no connection or when the speed is 0. The previous
     * repeater is stopped first so that only one ticks, and elapsedRealtime is used because it is
     * monotonic and ignores wall-clock changes.
     */
    fun startHoldSeek(v: View, seek: Float) {
        if (!isAdded||getConnection()==null||seek==0f)
            return
        progressAnimator?.stopped = true
        PressRepeatHandler(this, v, seek).also{r->
            r.startTime = SystemClock.elapsedRealtime()
            r.startTicking()
            progressAnimator = r
        }
    }

    /**
     * On the first status, or when the playlist changed, resizes the page counter to the playlist
     * length, drops cached pages and notifies the pager. It then follows the server's song if
     * asked to, and finally redraws the controls.
     */
    fun applyStatus(status: ServerStatus) {
        try {
            updatingStatus = true
            val olds = this.status
            this.status = status.copy()
            if (olds == null || status.isPlaylistChanged(olds)) {
                adapter?.let{
                    val n=status.rawStatus.playlistlength
                    if(it.pageCounter.size!=
                        status.rawStatus.playlistlength)
                        // The size is set only when it differs, but the pages are cleared either
                        // way because the entries may have changed at the same length.
                        it.pageCounter.size=n
                    it.pageCounter.clear()
                    it.notifyDataSetChanged()
                }
                // A running hold-seek is dropped, since the track it was moving through may no
                // longer be at the same position.
                progressAnimator?.stopped=true
                progressAnimator = null
            }
            // When config.prefs.getBoolean(config.keys.followCurrentSong, false) is set, the pager follows the server's current song. Without
            // it the pager is left where the user put it.
            if (pager?.currentItem !=status.rawStatus.song
                    &&config.prefs.getBoolean(config.keys.followCurrentSong, false))
                pager?.setCurrentItem(status.rawStatus.song, true)
            updatePlayerUi()
        } finally {
            updatingStatus = false
        }
    }

    /**
     * Without follow mode, or while stopped, only the pager moves, clamped to the queue: page 0
     * with dir -1 and 5 pages gives clamp(-1, 0, 4) = 0, so it stays put. Otherwise the server is
     * told to skip, and the pager follows through applyStatus.
     */
    fun skipTrack(connection: MpdServer, dir: Int) {
        val st = status ?: return
        if (!config.prefs.getBoolean(config.keys.followCurrentSong, false) || st.isStopped) {
            val p = pager ?: return
            val a = adapter ?: return
            p.setCurrentItem(
                MathUtils.clamp(
                    p.currentItem + dir, 0, a.pageCounter.size - 1
                ), true
            )
            return
        }
        if (dir > 0)
            connection.next()
        else
            connection.previous()
    }

    /**
     * Starts a colour fade towards page pos's album colour. It begins from the current colour, or
     * from the target itself when the current colour is -1.
     */
    fun seekToPosition(pos: Int) {
        val a = adapter ?: return
        val nc = a.findAlbumColor(pos, accentColor)
        seekRunner.startTime = System.currentTimeMillis()
        seekRunner.startColor = seekRunner.currentColor.takeIf{it!=-1}?:nc
        seekRunner.endColor = nc
        if (!seekRunner.owner.pagerBusy)
            seekRunner.run()
    }

    /**
     * Keeps the bookmark button and dialog in step with the shown track. Without the server's
     * sticker command the button is off. Otherwise a bookmark is held only for a track with a
     * file, and created only when that track also has a duration. The button is enabled when one
     * is possible or already has times, and checked when it has times.
     */
    fun updateBookmarkState() {
        if(!isAdded)
            return
        val c = getConnection()?:return
        val bv = bookmarksView ?: return
        val t = currentTrackInfo()
        val trackAccessible = t !==null&&t.hasFile()
        val bmAvail = t !==null&&t.hasFile()&&t.hasDuration()
        if (!c.isCommandAccessible("sticker")) {
            bv.isEnabled = false
            bv.isChecked = false
            return
        }
        // Unregistering stops onBookmarkTimeChanged arriving from a bookmark for another file.
        if (currentBookmark !==null&&(!trackAccessible||!TextUtils.equals(t?.file,currentBookmark?.file))) {
            currentBookmark?.unregister(this)
            currentBookmark = null
        }
        if (currentBookmark ===null&&bmAvail) {
            val cm = bookmarkStore
            currentBookmark = cm?.getOrCreateBookmark(t!!.file)?.also{ it.register(this) }
        }
        val hasBmTimes = currentBookmark !==null&&currentBookmark!!.hasTime()
        bv.isEnabled = bmAvail||hasBmTimes
        bv.isChecked = hasBmTimes
        // Close the bookmark dialog unless it still shows the current track's bookmark
        bookmarkFragment?.takeIf{
            val track = it.track
            // A dialog with no track compares as an empty file name, so it is dismissed whenever a
            // bookmark with times exists.
            currentBookmark ===null||
            !currentBookmark!!.hasTime()||
            !TextUtils.equals(if (track == null) "" else track.trackInfo.file, currentBookmark!!.file)
        }?.dismiss()
    }

    /**
     * Derives the flags from the shown track and the status. A paused current song gives play
     * false, paused true, stopped false, and it is seekable only if its progress is above 0. A
     * track that is not the current song counts as stopped.
     */
    fun updatePlayerUi() {
        if (!isAdded)
            return

        val status = this.status ?: return

        val res = resources
        val t = this.currentTrackInfo()

        val haveTrack = t!=null
        val isCurrentSong = t!=null && status.isCurrentSong(t.Id)
        val play = isCurrentSong && status.isPlaying
        val paused = isCurrentSong && status.isPaused
        val stopped = !isCurrentSong || status.isStopped
        val seek = status.trackProgress(t)>0f
        val seekable = isCurrentSong&&!stopped&&seek
        seekEnabled = seekable

        progressAnimator?.let {
            if (seekable) {
                // The speed is only retuned while the button is still held; its sign follows
                // whichever seek view is pressed.
                if (!it.stopped && it.clickedView.isPressed) {
                    val seek = config.getEffectiveSeekStep(status.trackProgress(t))
                    it.speed = if (seekBackwardView?.isPressed==true)
                        -seek
                    else seek
                }
            } else {
                it.stopped = true
                progressAnimator = null
            }
        }
        seekBar?.visibility = if (seekable)
            View.VISIBLE
        else
            View.GONE
        updateProgressBar()
        durationView?.let {
            it.visibility = if (haveTrack) View.VISIBLE else View.GONE
            // While playing or paused, the text comes from the status: formatted by timeMode when
            // the duration is known, otherwise the rounded elapsed position.
            if (play||paused) {
                val text = if (status.hasDuration()) {
                    val tm = status.formatTime(res, config.timeMode)
                    tm
                } else {
                    val tm = status.currentPosition()
                    TextHelper.formatDuration(res, Math.round(tm))
                }
                it.text = text
            } else if (t != null)
                it.text = TextHelper.formatShortDuration(res, status.trackProgress(t).toInt())
        }
        trackNumberView?.let {
            it.visibility = if (haveTrack) View.VISIBLE else View.GONE
            if (t != null)
                // Shows a 1-based position: playlistPosition 0 of 12 reads as the ratio of 1 to
                // 12.
                it.text = TextHelper.formatRatio(t.playlistPosition+1, status.rawStatus.playlistlength)
        }
        stateView?.let {
            it.isEnabled = haveTrack
            it.setImageDrawable(if (play) pauseIcon else playIcon)
        }
        val a=if(t!=null)t.playlistPosition else -1
        // Previous needs a position above 0 and next needs position + 1 below the length, so
        // position 11 of 12 disables next.
        prevView?.isEnabled = haveTrack&&a>0
        nextView?.isEnabled = haveTrack&&a+1<status.rawStatus.playlistlength
        // INVISIBLE rather than GONE keeps the seek buttons' space in the layout.
        seekBackwardView?.visibility = if (isCurrentSong) View.VISIBLE else View.INVISIBLE
        seekForwardView?.visibility = if (isCurrentSong) View.VISIBLE else View.INVISIBLE
        seekBackwardView?.isEnabled = seekable
        seekForwardView?.isEnabled = seekable
        if(!play) {
            // Task and timer are nulled before being cancelled, so the next playing status
            // schedules a fresh pair.
            progressTask?.let {
                progressTask = null
                it.cancel()
            }
            progressTimer?.let {
                progressTimer = null
                it.purge()
                it.cancel()
            }
        } else if (progressTask == null) {
            // Refresh the progress once a second while playing
            val ui = UiTimerTask (2, this)
            val timer = progressTimer ?: Timer("player progress").also{
                progressTimer = it
            }
            // The first tick runs at once, then every 1000 ms.
            timer.schedule(ui, 0, 1000)
            progressTask = ui
        }
        // Locked on the status because the parsed audio format is cached on that object; it is
        // parsed only once, and only when still null and the raw audio string is non-empty.
        val df = synchronized(status) {
            if (status.audioFormat == null && !TextUtils.isEmpty(status.rawStatus.audio))
                status.audioFormat = ServerUtils.parseAudioFormat(status.rawStatus.audio)
            status.audioFormat
        }
        // The format summary replaces the state label only while playing, with the preference on
        // and a parsed format.
        val showAudioFamt = play && showElapsed && df !=null
        stateTextView?.let {
            if (isCurrentSong) {
                it.visibility = View.VISIBLE
                it.text = if (showAudioFamt) {
                    val ctx = requireContext()
                    df!!.value.getSummary(ctx)
                } else {
                    status.stateLabel(res)
                }
            } else
                it.visibility = View.GONE
        }
        updateBookmarkState()
    }

    /**
     * The icon reflects follow mode, and the item is enabled only when the status has a song.
     */
    fun updateFocusIcon() {
        (focusMenuItem)?.let{
            it.setIcon(if (config.prefs.getBoolean(config.keys.followCurrentSong, false)) R.drawable.ic_center_focus_in_black_24px else R.drawable.ic_center_focus_out_black_24px)
            val st = status
            it.isEnabled = st?.hasSong() == true
        }
    }

    /**
     * Installs touch-gesture listeners on both seek views when seekGestures is on, and clears
     * their touch listeners otherwise; onStart and the preference callback call it again.
     */
    fun bindSeekButtons() {
        if (config.prefs.getBoolean(config.keys.seekGestures, false)) {
            seekBackwardView?.let {ViewUtils.setOnTouchGesture(it, TouchListenerAdapter(this, 0))
            }
            seekForwardView?.let {ViewUtils.setOnTouchGesture(it, TouchListenerAdapter(this, 1))
            }
        } else {
            seekBackwardView?.setOnTouchListener(null)
            seekForwardView?.setOnTouchListener(null)
        }
    }

    /**
     * Maps status.progress() onto the bar's max of 10000 set in onViewCreated, so 0.25 gives 2500.
     * It is skipped during a drag or when the track has no progress.
     */
    fun updateProgressBar() {
        if (userSeeking)
            return
        val st = status ?: return
        val seek = seekBar ?: return
        val seekP = currentTrackInfo() ?: return
        if(st.trackProgress(seekP)>0f)
            seek.progress = (st.progress() * seek.max).toInt()
    }

    /**
     * Unlike isQueueEmpty, a missing adapter here counts as not empty, so the pager and controls
     * stay visible.
     */
    fun updateEmptyState() {
        val show = adapter?.let{it.pageCounter.size ==0} == true

        emptyView?.let {
            it.itemView.visibility = if (show) View.VISIBLE else View.GONE
        }
        ViewUtils.setVisible(pager, !show)
        ViewUtils.setVisible(controlsLayout, !show)

        if(show) {
            val act = requireActivity()
            coordinator?.setBackgroundColor(backgroundColor)
            (activity as? BaseActivity)?.restoreDefaultColors()
            // Darken the toolbar colour by half while the queue is empty
            act.findViewById<View>(R.id.toolbar_wrapper)?.let {
                val tc = AppUtils.resolveColorAttr(act, R.attr.appToolbarColor)
                val tintr = 0.5f
                val tint = MathUtils.clamp(tintr, 0f, 1f)
                val r =(((tc shr 16) and 0xff)*tint).toInt()
                val g =(((tc shr 8) and 0xff)*tint).toInt()
                val b=(((tc shr 0) and 0xff) *tint) .toInt()
                val a=(tc shr 24) and 0xff
                val col=(a shl 24) or (r shl 16) or (g shl 8) or (b shl 0)
                it.setBackgroundColor(col)
            }
        }
    }

    /**
     * Applies the new connection's current stats at once rather than waiting for the next update.
     */
    override fun onConnected() {
        val c = getConnection() ?: return
        applyStatus(c.serverStats)
    }

    /**
     * Registers the queue observer, radio observer, layout preference and menu provider that
     * onDestroy undoes. config is assigned before the preference calls and the adapter that read
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = requireContext()
        accentColor = AppUtils.resolveColorAttr(ctx, R.attr.colorPrimary)
        queueObserver = TrackInfoObserver(this)
        val connection = getConnectionOrCreate()
        getPlayerQueue().registerObserver(queueObserver)
        WidgetHelpers.getRadioStationManager().attachObserver(this)
        config = WidgetHelpers.getClient()
        configSubscription = config.createPreference(config.keys.playerLayout, FragmentCallback(this, 1))
        showElapsed = config.prefs.getBoolean(config.keys.showAudioFormat, false)
        adapter = NowPlayingPagerAdapter(getPlayerQueue(), ctx, connection, this, favoritesModel)
        bookmarkStore = connection.getCoverArtLoader()
        activity?.addMenuProvider(FavoritableMenuCallback(this, config, ctx), this)
    }

    /**
     * Inflates with the dark-themed context whatever the activity's theme is.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ctx = AppTheme.Dark.getThemedContext(requireContext())
        return LayoutInflater.from(ctx)
            .inflate(R.layout.player_fragment, container, false)
    }

    /**
     * Undoes onCreate's registrations and detaches each active page's view from the binder before
     * dropping the adapter.
     */
    override fun onDestroy() {
        WidgetHelpers.getRadioStationManager().detachObserver(this)
        currentBookmark?.unregister(this)
        currentBookmark = null
        queueObserver?.let{playerQueue?.unregisterObserver(it)}
        configSubscription?.unsubscribe()
        configSubscription = null
        adapter?.let {
            it.settingsSubscription?.let { s ->
                s.unsubscribe()
                it.settingsSubscription = null
            }
            for (item in it.activeItems)
                MpdObjectViewBinder.detachFromView((item as PagerItem).view)
        }
        adapter = null
        super.onDestroy()
    }

    /**
     * The adapter outlives the view, so only its fragment reference and data-set observer are
     * cleared here; the fade and hold-seek are stopped as well.
     */
    override fun onDestroyView() {
        seekRunner.running = false
        (activity as? BaseActivity)?.restoreDefaultColors()
        adapter?.fragment = null
        queueListener?.let { adapter?.unregisterDataSetObserver(it) }
        queueListener = null
        progressAnimator?.stopped=true
        progressAnimator = null
        super.onDestroyView()
    }

    /**
     * Forgets the dialog only when the dismissed dialog belongs to the bookmark fragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (dialog === bookmarkFragment?.dialog) {
            bookmarkFragment = null
        }
    }

    /**
     * Subscribes to four preferences that onStop releases, then redraws from fresh status, rebinds
     * the seek buttons and restarts the page colour.
     */
    override fun onStart() {
        super.onStart()
        playbackSubscription = config.createPreference(config.keys.followCurrentSong, FragmentCallback(this, 0))
        volumeSubscription = config.createPreference(config.keys.seekStep, FragmentCallback(this, 2))
        seekSubscription = config.createPreference(config.keys.showAudioFormat, PreferenceListener(11, this, config))
        bookmarkSubscription = config.createPreference(config.keys.seekGestures, FragmentCallback(this, 3))
        showElapsed = config.prefs.getBoolean(config.keys.showAudioFormat, false)
        status = ServerStatus()
        val c = getConnection()
        if(c!==null) {
            applyStatus(c.serverStats)
        }
        bindSeekButtons()
        updateFocusIcon()
        if (!isQueueEmpty)
            pager?.let {seekToPosition(it.currentItem)}
    }

    /**
     * Refreshes the options menu and every page's track info after applying the status.
     */
    override fun onStatusUpdate(st: ServerStatus) {
        activity?.invalidateOptionsMenu()
        applyStatus(st)
        adapter?.let{it.updateTrackInfos(0, it.pageCounter.size)}
    }

    /**
     * Releases onStart's subscriptions and stops the progress timer; updatePlayerUi starts a new
     * one on the next playing status.
     */
    override fun onStop() {
        playbackSubscription?.unsubscribe()
        playbackSubscription = null
        volumeSubscription?.unsubscribe()
        volumeSubscription = null
        seekSubscription?.unsubscribe()
        seekSubscription = null
        bookmarkSubscription?.unsubscribe()
        bookmarkSubscription = null
        progressTask?.let {
            progressTask = null
            it.cancel()
        }
        progressTimer?.let {
            progressTimer = null
            it.purge()
            it.cancel()
        }
        super.onStop()
    }

    /**
     * Finds the views and wires each control to its own listener id. Pager, seek bar and empty
     * view setup run only when both the pager view and the adapter exist.
     */
    override fun onViewCreated(view: View, sis: Bundle?) {
        super.onViewCreated(view, sis)
        val act = requireActivity()
        AppUtils.setLightStatusBars(act, false)
        coordinator = view.findViewById(R.id.coordinator)
        controlsLayout = view.findViewById(R.id.player_controls)
        pager = view.findViewById(R.id.pager)
        stateView = view.findViewById<ImageView>(R.id.player_state).also {
            it?.setOnClickListener(PlayerControlsClickListener(this, 4))
            it?.setOnLongClickListener(LongClickHandler(this, 2))
        }
        nextView = view.findViewById<ImageView>(R.id.player_next).also{
            it?.setOnClickListener(PlayerControlsClickListener(this, 6))
        }
        prevView = view.findViewById<ImageView>(R.id.player_prev).also{
            it?.setOnClickListener(PlayerControlsClickListener(this, 7))
        }
        seekForwardView = view.findViewById<ImageView>(R.id.seek_forward).also {
            it?.setOnClickListener(PlayerControlsClickListener(this, 0))
            it?.setOnLongClickListener(LongClickHandler(this, 0))
        }
        seekBackwardView = view.findViewById<ImageView>(R.id.seek_backward).also{
            it?.setOnClickListener(PlayerControlsClickListener(this, 1))
            it?.setOnLongClickListener(LongClickHandler(this, 1))
        }
        durationView = view.findViewById<TextView>(R.id.duration).also{
            it?.setOnClickListener(PlayerControlsClickListener(this, 2))
        }
        trackNumberView = view.findViewById(R.id.track_number)
        seekBar = view.findViewById(R.id.seek)
        stateTextView = view.findViewById(R.id.player_state_text)
        bookmarksView = view.findViewById<CheckableImageView>(R.id.bookmarks).also{
            it?.setOnClickListener(PlayerControlsClickListener(this, 3))
        }
        view.findViewById<View>(R.id.more_options)?.also{
            it.setOnClickListener(PlayerControlsClickListener(this, 5))
        }
        pager?.let{p->
            adapter?.let{ a->
                val ctx = requireContext()
                bookmarksView?.let {
                    it.isEnabled = false
                    it.isChecked = false
                }
                seekRunner.running=true
                queueListener = ViewUpdateObserver(3,this).also{
                    a.fragment=this
                    a.registerDataSetObserver(it)
                }
                coordinator?.let {
                    backgroundColor= it.getDrawingCacheBackgroundColor()
                    emptyView=EmptyListObserver.create(it).also{ev->
                        ev.setIcon(PlayerQueue.meta.getIcon(ev.itemView.context))
                        ev.emptyText.setText(R.string.queue_is_empty)
                    }
                }
                pauseIcon = AppUtils.tintedDrawable(ctx, R.drawable.ic_pause_circle_outline_white_24dp, R.color.player_overlay_tint)
                playIcon = AppUtils.tintedDrawable(ctx, R.drawable.ic_play_circle_outline_white_24dp, R.color.player_overlay_tint)
                // Keeps one page built on each side of the current one.
                p.offscreenPageLimit=1
                p.adapter=a
                p.addOnPageChangeListener(PagerChangeListener(this,p,a))
                seekBar?.let {
                    // A max of 10000 gives progress steps of 1/10000.
                    it.max=10000
                    it.setOnSeekBarChangeListener(
                            SeekBarListener2(this, 1)
                    )
                }
            }
        }
        updateEmptyState()
        // After recreation, reattaches an existing bookmark dialog found by its tag.
        bookmarkFragment = run {
            val f = childFragmentManager.findFragmentByTag("mafa:track:bookmark")
            if(f is BookmarkDialogFragment) {
                f
            }
            else null
        }
    }

    override fun onStationUpdated(station: StationInfo) {}
    override fun onStationRemoved(station: StationInfo) {}
    override fun onStationCountChanged(newSize: Int) {}
    /**
     * The only station callback that acts: it drops cached pages and notifies the pager; the
     * others do nothing.
     */
    override fun onStationsChanged() {
        adapter?.let{a->
            a.pageCounter.clear()
            a.notifyDataSetChanged()
        }
    }
    override fun onStationAdded(station: StationInfo) {}

    companion object {
        /**
         * Menu action ids used by the fragment's menu handling.
         */
        @JvmField
        val actionIds = intArrayOf(
                R.id.action_clear,
                R.id.action_shuffle,
                R.id.action_save_queue,
                R.id.action_toggle_favorite
        )

        /**
         * Returns true only for clicks on one of the two seek views when attached, connected and
         * with a status. The backward view seeks to position 0, and any other view returns false
         * so the caller can handle it.
         */
        @JvmStatic
        fun handleSeekClick(f: PlayerFragment, view: View?): Boolean {
            if (!f.isAdded) {
                return false
            }
            val connection = f.getConnection() ?: return false
            val st = f.status ?: return false
            if (view === f.seekBackwardView) {
               MpdServer.seekAbsolute(connection, 0f)
                return true
            }
            if (view === f.seekForwardView) {
                val pos = st.trackProgress(f.currentTrackInfo())
                MpdServer.seekAbsolute(connection, max(0f, pos - 0.2f))
                return true
            }
            return false
        }

        /**
         * The icon and checked state show whether the loaded track object is a favourite. The item
         * is enabled whenever a track object exists, even before it is loaded.
         */
        @JvmStatic
        fun updateFavoriteMenu(f: PlayerFragment) {
            val g01 = f.favoriteMenuItem ?: return
            val t = f.currentTrackItem()
            val item = t?.mpdObject
            val isTrackFavorite = (item !== null
                    && item.isLoaded()
                    && f.favoritesModel !== null
                    && f.favoritesModel!!.isFavorite(item.getFavoritesUri()))
            g01.isEnabled = item !==null
            g01.setIcon(if(isTrackFavorite) R.drawable.ic_favorite_white_checked else R.drawable.ic_favorite_white_unchecked)
            g01.isChecked=isTrackFavorite
        }
    }
}
