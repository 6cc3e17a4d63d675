/*
 * Models one stored MPD playlist as a list item that loads its player options from the local
 * database and, when enabled, its length from the server. load() cancels earlier work and then
 * starts an out-of-band length command and a background database task, tracking both in a
 * PlaylistLoadState kept in loadHandle. The database callbacks copy the loaded random, repeat,
 * single and consume flags into playerOptions and let the handle decide when the load is finished.
 * The same flags can also arrive as URI query parameters in setMpdUri, which strips them before
 * storing the URI. Rendering shows the name, an optional last-modified date and the four option
 * states.
 */
package software.pelvivia.android.mpd.data

import android.content.Context
import android.util.Log
import android.view.View
import actions.ActionContext
import actions.ActionMenu
import actions.ItemMenu
import androidx.annotation.Keep
import app.ui4.BackgroundTask
import app.ui4.TextHelper
import app.ui4.ViewUtils
import widget.WidgetHelpers
import app.db.server.MpdTag
import app.db.server.MpdUri
import software.pelvivia.android.mpd.server.PlayerOptions
import queries.PlaylistQuery
import app.config.PrefSubscription
import software.pelvivia.android.mpd.db.PlaylistData
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdName
import app.ui.ItemRenderer
import app.ui.ListItemPart
import app.ui.MpdObjectViewContext
import app.ui.TrackPresenter
import app.ui2.PlaylistDetailsFragment
import app.ui.MiscUtilsKt.parseActionId
import app.ui.MiscUtilsKt.toActionResId
import util.Utils
import app.result.StreamUtils
import java.util.EnumSet

class Playlist @JvmOverloads constructor(name: MpdName, meta: ListItemType = META) : MpdItemObject(
    name, meta
) {
    /**
     * Request data for this playlist; its playlist field holds the canonical name, which load()
     * passes to the length command.
     */
    @JvmField
    var playlistInfo = Command.PlaylistInfo()

    init {
        playlistInfo.playlist = name.toCanonicalName()
    }

    /**
     * The body runs after the primary constructor, so the supplied PlaylistInfo replaces the one
     * the init block filled; the name comes from the same object, so the two agree.
     */
    @Keep
    constructor(playlistInfo: Command.PlaylistInfo) : this(MpdName(playlistInfo.playlist)) {
        this.playlistInfo = playlistInfo
    }

    /**
     * Set only while a load started by load() still has work pending; cleared when load() starts
     * over or when neither part could be started.
     */
    @JvmField
    var loadHandle: PlaylistLoadState? = null

    /**
     * Created in onMpdObjectBeingObserved and released in onMpdObjectNoLongerObserved, so it is
     * null while nothing observes the item.
     */
    @JvmField
    var optionsListener: PrefSubscription? = null

    @JvmField
    var updateListener: PrefSubscription? = null

    /**
     * Flags shown by populateView, filled either from the database in onDatabaseLoaderDone or from
     * URI query parameters in setMpdUri.
     */
    @JvmField
    val playerOptions = PlayerOptions()

    @JvmField
    val lengthData = Command.PlaylistLength.Data()

    /**
     * Runs on the background task and handles only a PlaylistItem: it reads the stored options row
     * for that server and playlist name with a blocking query and copies the four flags into the
     * task's cache. A missing row leaves the cache untouched and still returns true; a query
     * exception is logged and returns false, as does any other task type.
     */
    override fun executeLoadFromDb(action: BackgroundTask): Boolean {
        if (action is PlaylistItem) {
            val storage = WidgetHelpers.serverList()
            val serverId = action.serverId
            val playlistName = action.playlistName
            val result = try {
                val dao = storage.database.playlistDao()
                val data = StreamUtils.performBlocking(
                    dao.database,
                    true,
                    false,
                    PlaylistQuery(2, serverId, playlistName)
                ) as PlaylistData?
                Result.success(data?.toPlaylistOptions())
            } catch (e: Exception) {
                Result.failure(e)
            }
            val e = result.exceptionOrNull()
            if (e != null) {
                Log.e(TAG, "failed to load playlist options for '$playlistName'", e)
                return false
            }
            result.getOrNull()?.let { options ->
                action.cache.apply {
                    random = options.random
                    repeat = options.repeat
                    single = options.single
                    consume = options.consume
                }
            }
            return true
        }
        Log.e(TAG, "Unexpected playlist loader is not PlaylistAsyncLoader: $action")
        return false
    }

    override fun getActionSet(actionContext: ActionContext): ActionMenu {
        return ItemMenu(actionContext, this)
    }

    /**
     * A missing preference, a value that parses to 0, or any exception while reading it falls back
     * to 10 before toActionResId converts it.
     */
    override fun getClickActionId(actionContext: ActionContext): Int {
        val settings = WidgetHelpers.settings()
        val actionId = try {
            settings.prefs.getString(
                settings.keys.playlistClickAction,
                null
            )?.let { parseActionId(it) }?.takeIf { it != 0 } ?: 10
        } catch (e: Exception) {
            10
        }
        return toActionResId(actionId)
    }

    override fun getFieldsProvider(context: Context, viewContext: MpdObjectViewContext): TrackPresenter {
        return PlaylistItemStyle(this)
    }

    /**
     * There is no single load command; load() builds its own pair of requests instead.
     */
    override fun getLoadCommand(): Command? = null

    /**
     * Returns without effect when no server is attached or a load is already in progress.
     */
    override fun load() {
        val server = getServer() ?: return
        if (loadState.isInProgress()) return
        mLoadCommand?.also {
            mLoadCommand = null
            it.cancel()
        }
        // The field is cleared before the old task is flagged cancelled, so a late callback from
        // it fails the identity check in onDatabaseLoaderDone and onDatabaseLoaderFailed and is
        // ignored.
        mDatabaseLoadAction?.also {
            mDatabaseLoadAction = null
            it.cancelled = true
        }
        loadHandle = null

        val settings = WidgetHelpers.settings()
        // The length is requested only when the fetchPlaylistLength preference is on and the
        // server supports the command; the command gets HARD cancellation mode.
        val lengthCommand = if (settings.prefs.getBoolean(
                settings.keys.fetchPlaylistLength,
                false
            ) && server.isCommandSupported(Command.PlaylistLength::class.java)
        ) {
            Command.PlaylistLength(playlistInfo.playlist).also {
                it.updateCancellationMode(Command.CancellationMode.HARD)
            }
        } else null
        // The handle collects the state of both parts so that finishIfReady can later tell when
        // neither is still loading.
        PlaylistLoadState(this, lengthCommand, PlaylistItem(this)).also { h ->
            mLoadCommand = h.lengthCommand?.let { command ->
                server.sendOutOfBand(command, h.handler).also {
                    // sendOutOfBand may return null, which marks the length part Failed; otherwise
                    // the returned command is kept both here and in mLoadCommand.
                    h.lengthCommand = it
                    h.state = if (it == null) LoadState.Failed else LoadState.Loading
                }
            }
            // Tracking the task in mDatabaseLoadAction lets the loader callbacks recognise it by
            // identity.
            mDatabaseLoadAction = h.playlistItem?.also { dbTask ->
                WidgetHelpers.app().execute(dbTask)
                h.sizeState = LoadState.Loading
            }
            // If neither part is loading, the whole load fails at once and no handle is kept;
            // otherwise the item waits as Pending. Example: with length fetching off and the
            // database task started, sizeState is Loading, so loadState becomes Pending.
            if (h.state != LoadState.Loading && h.sizeState != LoadState.Loading) {
                loadState = LoadState.Failed
                loadHandle = null
            } else {
                loadState = LoadState.Pending
                loadHandle = h
            }
        }
    }

    /**
     * Reloads only when an idle event reports a stored playlist change.
     */
    override fun needsReload(idle: Command.Idle) = idle.stored_playlist

    /**
     * Acts only on the task started by the latest load(): its cached flags go into playerOptions,
     * the URI is reset, and the handle's database part is marked Loaded before finishIfReady
     * checks whether everything is done. The superclass is called in every case.
     */
    override fun onDatabaseLoaderDone(loader: MpdObjectLoader) {
        if (loader === mDatabaseLoadAction) {
            val cache = (loader as PlaylistItem).cache
            playerOptions.apply {
                random = cache.random
                repeat = cache.repeat
                single = cache.single
                consume = cache.consume
            }
            resetUri()
            mDatabaseLoadAction = null
            loadHandle?.let { h ->
                h.sizeState = LoadState.Loaded
                h.playlistItem = null
                h.finishIfReady()
            }
        }
        super.onDatabaseLoaderDone(loader)
    }

    /**
     * Uses the same identity check as on success; the error message goes into loadFailReason and
     * the database part becomes Cancelled or Failed according to the loader's cancelled flag.
     */
    override fun onDatabaseLoaderFailed(loader: MpdObjectLoader) {
        if (loader === mDatabaseLoadAction) {
            mDatabaseLoadAction = null
            Log.e(TAG, "Loading failed cancelled = ${loader.cancelled}: ${getUri()}")
            loadFailReason = loader.getErrorMessage()
            loadHandle?.let { h ->
                h.sizeState = if (loader.cancelled) LoadState.Cancelled else LoadState.Failed
                h.playlistItem = null
                h.finishIfReady()
            }
        }
        super.onDatabaseLoaderFailed(loader)
    }

    /**
     * One ItemCallback serves both preference keys, and the subscriptions are kept so they can be
     * released when observation stops.
     */
    override fun onMpdObjectBeingObserved(): Boolean {
        ItemCallback(this, 4).let {
            WidgetHelpers.settings().apply {
                optionsListener = subscribe(keys.playlistLoadCost, it)
                updateListener = subscribe(keys.playlistLoadOptions, it)
            }
        }
        return super.onMpdObjectBeingObserved()
    }

    override fun onMpdObjectNoLongerObserved() {
        optionsListener?.unsubscribe()
        optionsListener = null

        updateListener?.unsubscribe()
        updateListener = null
        super.onMpdObjectNoLongerObserved()
    }

    override fun populateView(view: View, viewContext: MpdObjectViewContext): View {
        // delegate view rendering to custom renderer
        if (view is ItemRenderer) {
            super.populateView(view, viewContext)
            return view
        }
        // The row holder is created once per view and cached in its tag, so recycled views reuse
        // it.
        var holder = view.tag as? TrackRowHolder
        if (holder == null) {
            holder = TrackRowHolder(view)
            view.tag = holder
        }

        val checkboxView = holder.selectedCheckbox
        val lengthView = holder.subtitle
        // The name is highlighted only when the active search targets the playlist tag.
        holder.name.let { nameView ->
            TextHelper.setHighlightedText(
                nameView,
                displayName,
                viewContext.searchTag == MpdTag.playlist,
                viewContext.searchTerm,
                viewContext.isFavorite
            )
            // The subtitle shows the last-modified date only when showPlaylistDates is on;
            // otherwise it is hidden and its text is left as it was.
            WidgetHelpers.settings().showPlaylistDates().let {
                ViewUtils.setVisible(lengthView, it)
                if (it) {
                    lengthView.text = playlistInfo.formatLastModified(
                        WidgetHelpers.settings().dateFormat()
                    )
                }
            }
            checkboxView.isChecked = viewContext.isSelected
            // Each option button mirrors the matching flag of playerOptions.
            playerOptions.let { options ->
                TrackRowHolder.setCheckedState(holder.randomButton, options.random)
                TrackRowHolder.setCheckedState(holder.repeatButton, options.repeat)
                TrackRowHolder.setCheckedState(holder.singleButton, options.single)
                TrackRowHolder.setCheckedState(holder.consumeButton, options.consume)
            }
            // The selection checkbox is visible only in action mode.
            ViewUtils.setVisible(checkboxView, viewContext.inActionMode)
        }

        return view
    }

    /**
     * Custom renderers always show title and subtitle; the start indicator is added unless the
     * list's item tag is the playlist tag.
     */
    override fun prepareView(view: View, viewContext: MpdObjectViewContext) {
        if (view is ItemRenderer) {
            val set: EnumSet<ListItemPart> = EnumSet.of(
                ListItemPart.Title,
                ListItemPart.SubTitle,
            )
            if (viewContext.itemTag != MpdTag.playlist) {
                set.add(ListItemPart.StartIndicator)
            }
            view.setFieldsMask(set)
        }
    }

    /**
     * A missing parameter gives null, and toBoolean gives true only for "true" in any case. The
     * URI is stored with its query removed. Example: ?random=true&repeat=no sets random true,
     * repeat false, and single and consume null.
     */
    override fun setMpdUri(mpdUri: MpdUri) {
        playerOptions.apply {
            random = mpdUri.uri.getQueryParameter("random")?.toBoolean()
            repeat = mpdUri.uri.getQueryParameter("repeat")?.toBoolean()
            single = mpdUri.uri.getQueryParameter("single")?.toBoolean()
            consume = mpdUri.uri.getQueryParameter("consume")?.toBoolean()
        }
        super.setMpdUri(MpdUri(mpdUri.uri.buildUpon().clearQuery().build()))
    }

    companion object {
        @JvmField
        val META = ListItemType()

        const val TAG = "Playlist"

        @JvmField
        val sharedLoaderConfig = SortOrderComparator(6)

        @JvmField
        val sharedFilterConfig = FsItemComparator(sharedLoaderConfig, 2)

        /**
         * Configures the shared META once, when the companion is initialised: track-list setup,
         * extended browsing actions, source class and child types.
         */
        init {
            TagTracks.configureMetaForTrackList(META)
            Utils.useExtendedBrowsingActions(META)
            // A playlist opens on its player options page, with its tracks in the next tab.
            META.sourceClass = PlaylistDetailsFragment::class.java
            META.types = arrayOf(MpdTag.track)
        }

        /**
         * A static accessor for the same META instance that serves as the default constructor
         * argument.
         */
        @JvmStatic
        val meta: ListItemType
            get() = META
    }
}
