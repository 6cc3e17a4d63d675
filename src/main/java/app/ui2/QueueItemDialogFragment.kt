/*
 * Shows one entry of a music server's play queue in a dialog, with controls to play, pause or stop
 * it, manage its bookmark, change its priority or queue position, delete it, share it, mark it as
 * a favorite and open details. onCreate reads the file path, track id and server id from the
 * arguments, and loadTrack resolves the queue item, its bookmark and the server's view model. The
 * observers registered in onCreate are removed again in onDestroy. onCreateDialog wires every
 * control to onClick and maps each view id to a dismiss-on-click preference key. refreshControls
 * derives each control's enabled and checked state from server status, track info and bookmark,
 * and runs from onStart and on favorite changes.
 */
package app.ui2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.preference.PreferenceManager
import app.dialog.DialogHeader
import app.favorites.ActionDispatcher
import app.favorites.DelegatingObserver
import app.favorites.FavoriteViewModel
import app.favorites.ItemViewModels
import app.radio.RadioStationObserver
import app.radio.StationInfo
import app.status.StatusMessageType
import app.ui3.CacheKey
import app.ui4.AndroidUtils
import app.ui4.TextHelper
import app.ui4.UiUtils
import app.util3.AppUtils
import actions.ActionContext
import actions.RefreshObserver
import app.db.server.MpdUris
import java.text.NumberFormat
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.PlayerQueue
import software.pelvivia.android.mpd.data.QueueItem
import software.pelvivia.android.mpd.data.RadioStation
import software.pelvivia.android.mpd.data.TagTracks
import software.pelvivia.android.mpd.data.Track
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.view.CheckableImageView
import widget.WidgetHelpers

class QueueItemDialogFragment : DialogFragment(), View.OnClickListener, View.OnLongClickListener, RadioStationObserver, ItemSelectionFragment {
    /**
     * Set in onCreate only when the hosting activity implements ActionContext; while it is null,
     * onClick returns before handling any view.
     */
    var browser: ActionContext? = null
    /**
     * Obtained in loadTrack from the server's cover art loader for the track's file path; stays
     * null when loading stopped early or no server was found.
     */
    var bookmark: app.bookmark.Bookmark? = null
    /**
     * Resolved by loadTrack from the player queue's cache; refreshControls returns without changes
     * while it is null.
     */
    var queueItem: QueueItem? = null
    /**
     * Holds -1 until loadTrack succeeds; the PlayId, MoveId, SetPriority and DeleteId commands and
     * every isCurrentSong check use this id.
     */
    @JvmField var trackId: kotlin.Int = -1
    @JvmField var server: MpdServer? = null
    /**
     * Per-server model taken from the activity's ViewModelStore in loadTrack; onCreate observes
     * its favoriteUris.
     */
    var viewModel: FavoriteViewModel? = null
    /**
     * Result of loadTrack; onStart dismisses the dialog when it is false, so a dialog without a
     * track is never shown.
     */
    var loaded: kotlin.Boolean = false
    /**
     * These listeners are created in onCreate and kept in fields so onDestroy can unregister the
     * very instances that were registered.
     */
    var playbackListener: PlaybackCallbacks? = null
    var serverListener: ServerEventForwarder? = null
    /**
     * Assigned in onCreate, then registered on the item's MpdObject and unregistered from it in
     * onDestroy.
     */
    lateinit var refreshObserver: actions.RefreshObserver
    @JvmField var stateListener: TrackByIdHandler? = null

    /**
     * All view fields below are filled in onCreateDialog and stay null when the layout has no view
     * with the looked-up id, so each use checks for null.
     */
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var shareButton: CheckableImageView? = null
    var favoriteButton: CheckableImageView? = null
    var addToPlaylistButton: CheckableImageView? = null
    var trackDetailsButton: CheckableImageView? = null
    var albumDetailsButton: CheckableImageView? = null
    var artistDetailsButton: CheckableImageView? = null
    var stopButton: CheckableImageView? = null
    var playButton: CheckableImageView? = null
    var pauseButton: CheckableImageView? = null
    var bookmarkToggleButton: CheckableImageView? = null
    var bookmarkGotoButton: CheckableImageView? = null
    var bookmarkUpdateButton: CheckableImageView? = null
    var priorityValue: TextView? = null
    var priorityUpButton: CheckableImageView? = null
    var priorityDownButton: CheckableImageView? = null
    var positionValue: TextView? = null
    var positionUpButton: CheckableImageView? = null
    var positionDownButton: CheckableImageView? = null
    var playNextButton: CheckableImageView? = null
    var deleteButton: CheckableImageView? = null
    var moveBottomButton: CheckableImageView? = null
    var moveTopButton: CheckableImageView? = null

    var viewTitleView: TextView? = null
    var playerTitleView: TextView? = null
    var bookmarkTitleView: TextView? = null
    var priorityTitleView: TextView? = null
    var positionTitleView: TextView? = null
    var actionsTitleView: TextView? = null

    /**
     * Integer format for the current locale, used for the priority and position texts in
     * refreshControls.
     */
    val numberFormat: NumberFormat = NumberFormat.getIntegerInstance()
    /**
     * Maps a view id to the string resource id of a preference key. A view with no entry yields 0
     * from get, and isDismissOnClickEnabled then returns false. Views of one section share one
     * key, so they share one setting.
     */
    @JvmField val dismissKeyByViewId: SparseIntArray = SparseIntArray()

    override fun onStationAdded(stationInfo: StationInfo) {}

    override fun onStationCountChanged(index: kotlin.Int) {}

    /**
     * Acts only when the shown item is a radio station whose stream URI equals the updated
     * station's, and then copies the new station info into the item. A station with a different
     * stream, a null URI on either side, or a non-radio item is ignored.
     */
    override fun onStationUpdated(stationInfo: StationInfo) {
        val item = queueItem
        if (item != null && item is RadioStation) {
            val rs = item as RadioStation
            val streamUri = rs.stationRow.streamUri
            val infoUri = stationInfo.streamUri
            if (streamUri != null && infoUri != null && streamUri.equals(infoUri)) {
                rs.updateFrom(stationInfo)
            }
        }
    }

    /**
     * Dispatches on the identity of the clicked view. It does nothing if the fragment is being
     * removed or if item, browser or server is missing. Most branches run their action and fall
     * through to the final dismiss check. The details branches dismiss first and return, and the
     * section titles open the preference menu and return without dismissing.
     */
    override fun onClick(v: View) {
        if (isRemoving) return
        val item = queueItem ?: return
        val bm = browser ?: return
        val srv = server ?: return

        val obj = item.mpdObject
        val info = item.getTrackInfo()
        val pos = info.getPosition()
        val prio = info.Prio
        // Null unless the item's object is a TagTracks; the album and artist branches need it for
        // their counts.
        val tt = if (obj is TagTracks) obj as TagTracks else null
        val stats = srv.serverStats
        if (v === favoriteButton) {
            item.invokeAction(bm, R.id.action_toggle_favorite)
        } else if (v === addToPlaylistButton) {
            // The dialog is dismissed before the action starts; dismiss is skipped once state is
            // saved, because a fragment transaction committed after that throws.
            if (isDismissOnClickEnabled(v) && !isStateSaved) {
                dismiss()
            }
            if (browser != null) {
                val actions = obj.getActionSet(bm)
                actions?.performAction(R.id.action_add_to_playlist)
            }
        } else if (v === stopButton) {
            srv.stop()
        } else if (v === playButton) {
            // For the song already current, play toggles between playing and paused rather than
            // restarting it.
            if (stats.isCurrentSong(trackId)) {
                srv.togglePlayback()
            } else {
                // Optionally resume from the bookmark instead of playing from the start
                val settings = bm.settings
                val prefs = settings.prefs
                val keys = settings.keys
                // With the resume preference on (off by default) and a bookmark set, play starts
                // at the bookmarked time instead of sending PlayId, which starts from the
                // beginning.
                if (prefs.getBoolean(keys.playResumesBookmark, false) && item.isBookmarkSet) {
                    item.invokeAction(bm, R.id.action_bookmark_resume)
                } else {
                    srv.sendCommand(Command.PlayId(trackId))
                }
            }
        } else if (v === pauseButton) {
            MpdServer.pauseOrStop(srv)
        } else if (v === bookmarkGotoButton) {
            item.invokeAction(bm, R.id.action_bookmark_resume)
        } else if (v === bookmarkToggleButton) {
            item.invokeAction(bm, R.id.action_bookmark_toggle)
        } else if (v === bookmarkUpdateButton) {
            // Re-reads server, item and bookmark into locals, so the bookmark must be non-null as
            // well before anything happens.
            val srvSnapshot = server
            if (srvSnapshot != null) {
                val itemSnapshot = queueItem
                if (itemSnapshot != null) {
                    val bmSnapshot = bookmark
                    if (bmSnapshot != null) {
                        val statusSnapshot = srvSnapshot.serverStats
                        // The bookmark time is in milliseconds: a current position of 83.4567
                        // becomes 83457. A track that is not the current song gets 0.
                        val bmPos = if (statusSnapshot?.isCurrentSong(trackId) == true) {
                            val position = statusSnapshot.currentPosition()
                            UiUtils.roundFloatToInt(1000f * position)
                        } else {
                            0
                        }

                        // Stores the new time through the cover art loader, keyed by file path and
                        // the title's canonical name, only when it differs; otherwise the status
                        // bar reports the existing time.
                        if (bmSnapshot.time != bmPos) {
                            val loader = srvSnapshot.getCoverArtLoader()
                            loader.setBookmark(itemSnapshot.getFilePath(),
                                itemSnapshot.getTrackInfo().Title.toCanonicalName(), bmPos)
                        } else {
                            val act = activity
                            var baseAct: BaseActivity? = null
                            if (act is BaseActivity) {
                                baseAct = act
                            }
                            if (baseAct != null) {
                                val manager = baseAct.statusManager
                                if (manager != null) {
                                    // Converts milliseconds to whole seconds for display: 83457 ms
                                    // rounds to 83 s.
                                    val timeSeconds = Math.round(bmSnapshot.time / 1000f)
                                    manager.addFormattedMessage(StatusMessageType.Info,
                                        R.string.bookmark_already_set_to,
                                        TextHelper.formatShortDuration(getResources(), timeSeconds))
                                }
                            }
                        }
                    }
                }
            }
        } else if (v === priorityUpButton) {
            // Uses the priority read when the click happened; refreshControls disables this button
            // at 255 and the down button at 0, so the value stays within range.
            srv.sendOutOfBand(Command.SetPriority(trackId, prio + 1), null)
        } else if (v === priorityDownButton) {
            srv.sendOutOfBand(Command.SetPriority(trackId, prio - 1), null)
        } else if (v === positionUpButton) {
            // Moves the entry one index later in the queue; refreshControls disables this button
            // when the entry is already last.
            srv.sendOutOfBand(Command.MoveId(trackId, pos + 1), null)
        } else if (v === positionDownButton) {
            srv.sendOutOfBand(Command.MoveId(trackId, pos - 1), null)
        } else if (v === playNextButton) {
            // Places the entry right after the current song. With the current song at 5, an entry
            // at 9 moves to 6. An entry at 2 moves to 5: removing it shifts the current song to 4,
            // so the entry still follows it.
            val songIndex = stats.rawStatus.song
            val cmd = Command.MoveId(trackId,
                if (pos > songIndex) songIndex + 1 else songIndex)
            srv.sendOutOfBand(cmd, null)
        } else if (v === moveTopButton) {
            srv.sendOutOfBand(Command.MoveId(trackId, 0), null)
        } else if (v === moveBottomButton) {
            // The last index is length minus one; with an empty queue no command is sent.
            val len = stats.rawStatus.playlistlength
            if (len > 0) {
                srv.sendOutOfBand(Command.MoveId(trackId, len - 1), null)
            }
        } else if (v === deleteButton) {
            srv.sendCommand(Command.DeleteId(trackId))
        } else if (v === trackDetailsButton) {
            // Dismisses before the details open, then returns so the final dismiss check does not
            // run again.
            if (isDismissOnClickEnabled(v) && !isStateSaved) {
                dismiss()
            }
            item.invokeAction(bm, R.id.action_view_details)
            return
        } else if (v === albumDetailsButton) {
            // Acts only when the track has at least one album; otherwise the branch falls through
            // to the final dismiss check. For a Track, the first album from its lazy state is
            // passed to the browser's canDelete.
            if (tt != null && tt.albumCount > 0) {
                if (isDismissOnClickEnabled(v) && !isStateSaved) {
                    dismiss()
                }
                if (obj is Track) {
                    val album = obj.lazyState.albums.get(0) as MpdObject
                    bm.canDelete(album)
                }
                return
            }
        } else if (v === artistDetailsButton) {
            // Same rule as the album branch, using the artist count and the first artist.
            if (tt != null && tt.artistCount > 0) {
                if (isDismissOnClickEnabled(v) && !isStateSaved) {
                    dismiss()
                }
                if (obj is Track) {
                    val artist = obj.lazyState.artists.get(0) as MpdObject
                    bm.canDelete(artist)
                }
                return
            }
        } else if (v === shareButton) {
            val ctx = bm.getContext()
            // A null sharing text is replaced by an empty string before it is handed to the share
            // helper.
            val shareText = item.getSharingText(ctx)
            AndroidUtils.shareText(ctx, if (shareText == null) "" else shareText, null)
        } else if (v === viewTitleView || v === playerTitleView
            || v === bookmarkTitleView || v === priorityTitleView
            || v === positionTitleView || v === actionsTitleView) {
            // Section titles open the dismiss-on-click menu for their section and return, so
            // tapping a title never closes the dialog.
            showActionMenu(v)
            return
        }

        // Every branch that did not return ends here; the dialog closes only if the clicked view's
        // preference is on and state is not yet saved.
        if (!isStateSaved && isDismissOnClickEnabled(v)) {
            dismiss()
        }
    }

    /**
     * The order matters: loadTrack must run first, because it sets the server, item, bookmark and
     * view model that the registrations below depend on. When loading fails, those stay null and
     * their registrations are skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateListener = TrackByIdHandler(this)

        val act = activity
        if (act is ActionContext) {
            browser = act
        }

        // Missing arguments read as 0 for the ids; a missing path skips loadTrack, so loaded stays
        // false and onStart closes the dialog.
        val args = getArguments()
        if (args != null) {
            val path = args.getString("queue.item.file")
            val trackId = args.getInt("queue.item.trackId")
            val serverId = args.getLong("queue.item.serverId")
            if (path != null) {
                loaded = loadTrack(trackId, serverId, path)
            }
        }

        refreshObserver = RefreshObserver(5, this)
        val playback = PlaybackCallbacks(this)
        playbackListener = playback
        val fwd = ServerEventForwarder(this)
        serverListener = fwd

        val srv = server
        if (srv != null) {
            // The same forwarder instance is stored in serverListener so onDestroy can remove it.
            srv.addObserver(fwd)
        }

        val item = queueItem
        if (item != null) {
            val obj = item.mpdObject
            if (obj != null) {
                obj.registerObserver(refreshObserver)
            }
        }

        val bmObj = bookmark
        if (bmObj != null) {
            bmObj.register(playback)
        }

        val vm = viewModel
        if (vm != null) {
            val urisObs = vm.favoriteUris
            // The observation is bound to this fragment as lifecycle owner, so favorite updates
            // stop arriving once the fragment is destroyed.
            val dispatcher = ActionDispatcher(17, this)
            val delegating = DelegatingObserver(dispatcher, 3)
            urisObs.observe(this, delegating)
        }

        val app = MpdStandaloneApp.instance
        // Lets onStationUpdated keep a radio item current; onDestroy unregisters it.
        WidgetHelpers.getRadioStationManager().registerObserver(this)
    }

    /**
     * Undoes each registration from onCreate, each only when the object it was made on exists.
     */
    override fun onDestroy() {

        val app = MpdStandaloneApp.instance
        WidgetHelpers.getRadioStationManager().unregisterObserver(this)

        val item = queueItem
        if (item != null) {
            val obj = item.mpdObject
            if (obj != null) {
                obj.unregisterObserver(refreshObserver)
            }
        }

        val serverListener = this.serverListener
        if (serverListener != null) {
            val s = server
            if (s != null) {
                s.removeObserver(serverListener)
            }
        }

        val pb = playbackListener
        if (pb != null) {
            val bmObj = bookmark
            if (bmObj != null) {
                bmObj.unregister(pb)
            }
        }

        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Consumes long-clicks only on the favorite button, where it opens the dismiss-on-click menu;
     * for any other view it returns false so default handling proceeds.
     */
    override fun onLongClick(v: View): Boolean {
        if (v === favoriteButton) {
            showActionMenu(v)
            return true
        }
        return false
    }

    /**
     * A fragment whose track did not load closes as soon as it starts; otherwise the controls are
     * brought up to date each time it starts.
     */
    override fun onStart() {
        super.onStart()
        if (!loaded) {
            dismiss()
            return
        }
        refreshControls()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStationsChanged() {}

    /**
     * For each control the same steps repeat: find the view, set this fragment as click listener,
     * store it in its field, and map its id to a section preference key. The sections are actions,
     * view, play, bookmark, priority and position. The layout is inflated without a parent because
     * the dialog hosts it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val context = requireContext()
        val layoutInflater = getLayoutInflater()
        val contentView = layoutInflater.inflate(R.layout.queue_item_dialog, null)

        val tAct = contentView.findViewById<TextView>(R.id.actions_title)
        if (tAct != null) {
            tAct.setOnClickListener(this)
        }
        actionsTitleView = tAct
        dismissKeyByViewId.put(R.id.actions_title, R.string.prefs_key_dismiss_on_click_actions)

        val btnAddPl = contentView.findViewById<CheckableImageView>(R.id.action_add_to_playlist)
        if (btnAddPl != null) {
            btnAddPl.setOnClickListener(this)
        }
        addToPlaylistButton = btnAddPl
        dismissKeyByViewId.put(R.id.action_add_to_playlist, R.string.prefs_key_dismiss_on_click_actions)

        val btnFav = contentView.findViewById<CheckableImageView>(R.id.action_toggle_favorite)
        if (btnFav != null) {
            btnFav.setOnClickListener(this)
        }
        favoriteButton = btnFav
        dismissKeyByViewId.put(R.id.action_toggle_favorite, R.string.prefs_key_dismiss_on_click_actions)

        val btnShare = contentView.findViewById<CheckableImageView>(R.id.action_share)
        if (btnShare != null) {
            btnShare.setOnClickListener(this)
        }
        shareButton = btnShare
        dismissKeyByViewId.put(R.id.action_share, R.string.prefs_key_dismiss_on_click_actions)

        val btnDelete = contentView.findViewById<CheckableImageView>(R.id.action_delete)
        if (btnDelete != null) {
            btnDelete.setOnClickListener(this)
        }
        deleteButton = btnDelete
        dismissKeyByViewId.put(R.id.action_delete, R.string.prefs_key_dismiss_on_click_actions)

        val tView = contentView.findViewById<TextView>(R.id.view_title)
        if (tView != null) {
            tView.setOnClickListener(this)
        }
        viewTitleView = tView
        dismissKeyByViewId.put(R.id.view_title, R.string.prefs_key_dismiss_on_click_view)

        val btnTrack = contentView.findViewById<CheckableImageView>(R.id.track_details)
        if (btnTrack != null) {
            btnTrack.setOnClickListener(this)
        }
        trackDetailsButton = btnTrack
        dismissKeyByViewId.put(R.id.track_details, R.string.prefs_key_dismiss_on_click_view)

        val btnAlbum = contentView.findViewById<CheckableImageView>(R.id.album_details)
        if (btnAlbum != null) {
            btnAlbum.setOnClickListener(this)
        }
        albumDetailsButton = btnAlbum
        dismissKeyByViewId.put(R.id.album_details, R.string.prefs_key_dismiss_on_click_view)

        val btnArtist = contentView.findViewById<CheckableImageView>(R.id.artist_details)
        if (btnArtist != null) {
            btnArtist.setOnClickListener(this)
        }
        artistDetailsButton = btnArtist
        dismissKeyByViewId.put(R.id.artist_details, R.string.prefs_key_dismiss_on_click_view)

        val tPlayer = contentView.findViewById<View>(R.id.player_title)
        if (tPlayer != null) {
            tPlayer.setOnClickListener(this)
        }
        // A cast to a nullable type keeps a missing view as null, but a view of another class
        // under these ids throws.
        playerTitleView = tPlayer as TextView?
        dismissKeyByViewId.put(R.id.player_title, R.string.prefs_key_dismiss_on_click_play)

        val btnStop = contentView.findViewById<View>(R.id.stop)
        if (btnStop != null) {
            btnStop.setOnClickListener(this)
        }
        stopButton = btnStop as CheckableImageView?
        dismissKeyByViewId.put(R.id.stop, R.string.prefs_key_dismiss_on_click_play)

        val btnPlay = contentView.findViewById<View>(R.id.play)
        if (btnPlay != null) {
            btnPlay.setOnClickListener(this)
        }
        playButton = btnPlay as CheckableImageView?
        dismissKeyByViewId.put(R.id.play, R.string.prefs_key_dismiss_on_click_play)

        val btnPause = contentView.findViewById<View>(R.id.pause)
        if (btnPause != null) {
            btnPause.setOnClickListener(this)
        }
        pauseButton = btnPause as CheckableImageView?
        dismissKeyByViewId.put(R.id.pause, R.string.prefs_key_dismiss_on_click_play)

        val tBookmark = contentView.findViewById<View>(R.id.bookmark_title)
        if (tBookmark != null) {
            tBookmark.setOnClickListener(this)
        }
        bookmarkTitleView = tBookmark as TextView?
        dismissKeyByViewId.put(R.id.bookmark_title, R.string.prefs_key_dismiss_on_click_bm)

        val btnBmToggle = contentView.findViewById<View>(R.id.bm_toggle)
        if (btnBmToggle != null) {
            btnBmToggle.setOnClickListener(this)
        }
        bookmarkToggleButton = btnBmToggle as CheckableImageView?
        dismissKeyByViewId.put(R.id.bm_toggle, R.string.prefs_key_dismiss_on_click_bm)

        val btnBmGoto = contentView.findViewById<View>(R.id.bm_goto)
        if (btnBmGoto != null) {
            btnBmGoto.setOnClickListener(this)
        }
        bookmarkGotoButton = btnBmGoto as CheckableImageView?
        dismissKeyByViewId.put(R.id.bm_goto, R.string.prefs_key_dismiss_on_click_bm)

        val btnBmUpdate = contentView.findViewById<View>(R.id.bm_update)
        if (btnBmUpdate != null) {
            btnBmUpdate.setOnClickListener(this)
        }
        bookmarkUpdateButton = btnBmUpdate as CheckableImageView?
        dismissKeyByViewId.put(R.id.bm_update, R.string.prefs_key_dismiss_on_click_bm)

        val tPrio = contentView.findViewById<View>(R.id.priority_title)
        if (tPrio != null) {
            tPrio.setOnClickListener(this)
        }
        priorityTitleView = tPrio as TextView?
        dismissKeyByViewId.put(R.id.priority_title, R.string.prefs_key_dismiss_on_click_prio)

        // The two value fields get no listener and no preference key, so tapping them does
        // nothing.
        priorityValue = contentView.findViewById<TextView>(R.id.priority_value)

        val btnPrioUp = contentView.findViewById<View>(R.id.priority_up)
        if (btnPrioUp != null) {
            btnPrioUp.setOnClickListener(this)
        }
        priorityUpButton = btnPrioUp as CheckableImageView?
        dismissKeyByViewId.put(R.id.priority_up, R.string.prefs_key_dismiss_on_click_prio)

        val btnPrioDown = contentView.findViewById<View>(R.id.priority_down)
        if (btnPrioDown != null) {
            btnPrioDown.setOnClickListener(this)
        }
        priorityDownButton = btnPrioDown as CheckableImageView?
        dismissKeyByViewId.put(R.id.priority_down, R.string.prefs_key_dismiss_on_click_prio)

        val tPos = contentView.findViewById<View>(R.id.position_title)
        if (tPos != null) {
            tPos.setOnClickListener(this)
        }
        positionTitleView = tPos as TextView?
        dismissKeyByViewId.put(R.id.position_title, R.string.prefs_key_dismiss_on_click_pos)

        positionValue = contentView.findViewById<TextView>(R.id.position_value)

        val btnPosUp = contentView.findViewById<View>(R.id.position_up)
        if (btnPosUp != null) {
            btnPosUp.setOnClickListener(this)
        }
        positionUpButton = btnPosUp as CheckableImageView?
        dismissKeyByViewId.put(R.id.position_up, R.string.prefs_key_dismiss_on_click_pos)

        val btnPosDown = contentView.findViewById<View>(R.id.position_down)
        if (btnPosDown != null) {
            btnPosDown.setOnClickListener(this)
        }
        positionDownButton = btnPosDown as CheckableImageView?
        dismissKeyByViewId.put(R.id.position_down, R.string.prefs_key_dismiss_on_click_pos)

        val btnPlayNext = contentView.findViewById<View>(R.id.play_next)
        if (btnPlayNext != null) {
            btnPlayNext.setOnClickListener(this)
        }
        playNextButton = btnPlayNext as CheckableImageView?
        dismissKeyByViewId.put(R.id.play_next, R.string.prefs_key_dismiss_on_click_pos)

        val btnBottom = contentView.findViewById<View>(R.id.move_bottom)
        if (btnBottom != null) {
            btnBottom.setOnClickListener(this)
        }
        moveBottomButton = btnBottom as CheckableImageView?
        dismissKeyByViewId.put(R.id.move_bottom, R.string.prefs_key_dismiss_on_click_pos)

        val btnTop = contentView.findViewById<View>(R.id.move_top)
        if (btnTop != null) {
            btnTop.setOnClickListener(this)
        }
        moveTopButton = btnTop as CheckableImageView?
        dismissKeyByViewId.put(R.id.move_top, R.string.prefs_key_dismiss_on_click_pos)

        val builder = MaterialAlertDialogBuilder(context, 0)
        builder.setView(contentView)
        // The header helper supplies the title and subtitle views. Both are made visible here, and
        // refreshControls later hides the subtitle when it is blank.
        val helper = DialogHeader(builder)
        helper.install()

        val title = helper.title as TextView?
        if (title != null) {
            title.setVisibility(View.VISIBLE)
        }
        titleView = title

        val message = helper.subtitle as TextView?
        var subtitleViewResult: TextView? = null
        if (message != null) {
            message.setVisibility(View.VISIBLE)
            subtitleViewResult = message
        }
        subtitleView = subtitleViewResult

        return builder.create()
    }

    override fun onStationRemoved(stationInfo: StationInfo) {}

    /**
     * Builds a popup menu in the toolbar popup theme with a single checkable item. The item's
     * checked state shows whether clicking the anchor closes the dialog. The listener receives
     * this fragment and the anchor view.
     */
    fun showActionMenu(anchor: View) {
        val ctx = requireContext()
        val themeResId = AppUtils.getThemeResourceId(ctx, R.attr.appToolbarPopupTheme)
        val wrapper = ContextThemeWrapper(ctx, themeResId)
        val popup = PopupMenu(wrapper, anchor)
        popup.inflate(R.menu.dismiss_on_click)

        val menu = popup.getMenu()
        val item = menu.findItem(R.id.action_dismiss_on_click)
        val checked = isDismissOnClickEnabled(anchor)
        item.setChecked(checked)

        val listener = ItemMenuListener(this, anchor)
        popup.setOnMenuItemClickListener(listener)
        popup.show()
    }

    /**
     * Returns false and logs an error when the server id is unknown, the track id is negative, the
     * path is empty, or the queue object is not a PlayerQueue. The server field is assigned before
     * these checks, so it can be set even when loading fails.
     */
    fun loadTrack(trackId: kotlin.Int, serverId: kotlin.Long, filePath: String): kotlin.Boolean {

        val app = MpdStandaloneApp.instance
        val cm = WidgetHelpers.getServerConnection()
        server = app.findServerById(serverId)

        if (server == null) {
            Log.e("y5", "invalid server id: " + serverId)
            return false
        }
        if (trackId < 0) {
            Log.e("y5", "invalid track id: " + trackId)
            return false
        }
        if (TextUtils.isEmpty(filePath)) {
            Log.e("y5", "invalid track path: " + filePath)
            return false
        }

        // Builds the metadata URI of the server's player queue and creates the object for it; the
        // cache held by that queue holds the resolved items.
        val uri = MpdUris.metaUri(serverId, PlayerQueue.meta)

        val queueObj = MpdObject.create(uri)
        val ql = if (queueObj is PlayerQueue) queueObj as PlayerQueue else null
        if (ql == null) {
            Log.e("y5", "failed to get player queue")
            return false
        }

        val infoCache = ql.getCache()
        val item: QueueItem
        // The cache is locked while it is read and updated. A lookup key is taken from the pool,
        // or created when the pool is empty, and filled with path and id. On a hit the key returns
        // to the pool. On a miss it becomes the key of the new entry, so it is not released.
        synchronized(infoCache) {
            val keyPool = infoCache.keyPool
            var keyOrNull = keyPool.acquire() as CacheKey?
            if (keyOrNull == null) {
                keyOrNull = CacheKey()
            }
            val key = keyOrNull!!
            key.file = filePath
            key.trackId = trackId

            val trackCache = infoCache.trackCache
            val cached = trackCache.get(key)
            if (cached == null) {
                val q = infoCache.queue
                val ti = Command.TrackInfo()
                ti.file = filePath
                ti.Id = trackId
                // A new item is resolved from a track info holding only file and id. Its object is
                // invalidated so the load below fetches fresh data rather than reusing stale
                // state.
                val resolved = q.resolveItem(ti)
                resolved.getMpdObject().invalidate()
                infoCache.trackCache.put(key, resolved)
                item = resolved
            } else {
                infoCache.keyPool.release(key)
                item = cached as QueueItem
            }
        }

        // Loading runs outside the lock, for both cached and new items.
        item.getMpdObject().load()
        queueItem = item
        this.trackId = trackId

        val srv = server
        bookmark = if (srv != null) srv.getCoverArtLoader().getOrCreateBookmark(filePath) else null

        // requireActivity throws when the fragment is not attached; onCreate calls this while it
        // is attached.
        val activity = requireActivity()
        val vm = ItemViewModels.get(activity.viewModelStore, serverId)
        viewModel = vm

        return true
    }

    fun isDismissOnClickEnabled(v: View): kotlin.Boolean {
        // An unmapped view yields 0 and never dismisses. A mapped view reads its preference, which
        // defaults to false.
        val prefKey = dismissKeyByViewId.get(v.getId(), 0)
        if (prefKey == 0) {
            return false
        }
        val context = requireContext()
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val keyName = context.getString(prefKey)
        return sp.getBoolean(keyName, false)
    }

    /**
     * The track could not be read back from the server (it left the queue), so the dialog closes,
     * as it does when loadTrack fails.
     */
    fun onTrackLoadFailed() {
        // Unlike the dismiss calls in onClick, this does not check isStateSaved, since
        // dismissAllowingStateLoss is allowed after state is saved.
        dismissAllowingStateLoss()
    }

    /**
     * The favorites changed: the favorite button follows.
     */
    override fun onSelectionChanged() {
        refreshControls()
    }

    /**
     * Recomputes every control's state. Each control is enabled only when the track is loaded and
     * its own condition holds. The method returns early when the fragment is not added, is being
     * removed, or has no item.
     */
    fun refreshControls() {
        if (!isAdded() || isRemoving() || queueItem == null) {
            return
        }

        val item = queueItem!!
        val obj = item.getMpdObject()
        val info = item.getTrackInfo()
        val tracks = if (obj is TagTracks) obj as TagTracks else null

        val loaded = obj.isLoadedOrLoading()
        // A track counts as loaded when its object is loaded or loading and the item has a real id
        // rather than -1.
        val trackLoaded = loaded && item.getTrackId() != -1
        val browser = browser
        // The favorite button is checked when the browser's canRename accepts the object; without
        // a browser it is unchecked.
        val renamable = browser != null && browser.canRename(obj)

        val currentTitle = titleView
        if (currentTitle != null) {
            val displayName = obj.getDisplayName()
            currentTitle.setText(displayName)
        }

        val currentSubtitle = subtitleView
        if (currentSubtitle != null) {
            val subtitle = item.getTrackInfo().getDisplayName(1)
            currentSubtitle.setText(subtitle)
            val text = currentSubtitle.getText()
            // The subtitle is hidden when its text is empty or only whitespace, so no blank line
            // is left under the title.
            currentSubtitle.setVisibility(if (!text.isBlank()) View.VISIBLE else View.GONE)
        }

        val fav = favoriteButton
        if (fav != null) {
            fav.setChecked(renamable)
            fav.setEnabled(trackLoaded)
        }

        val share = shareButton
        if (share != null) {
            share.setEnabled(trackLoaded)
        }


        val trDetails = trackDetailsButton
        if (trDetails != null) {
            trDetails.setEnabled(trackLoaded)
        }

        val albDetails = albumDetailsButton
        if (albDetails != null) {
            val tracksMatch = tracks != null && tracks.albumCount > 0
            val enabled = trackLoaded && tracksMatch
            albDetails.setEnabled(enabled)
        }

        val artDetails = artistDetailsButton
        if (artDetails != null) {
            val tracksMatch = tracks != null && tracks.artistCount > 0
            val enabled = trackLoaded && tracksMatch
            artDetails.setEnabled(enabled)
        }

        val srv = server
        val stats = srv?.serverStats

        // Status-derived flags are false when the server or its status is missing, which disables
        // the controls that depend on them.
        val isCurrent = stats != null && stats.isCurrentSong(trackId)

        val hasCurrentSong = stats != null && stats.hasSong()

        val currentBm = bookmark
        val isBookmarked = if (currentBm != null && currentBm.hasTime()) true else false

        val hasDuration = info.hasDuration()

        // Playing and paused count only for the current song; another entry is never shown as
        // playing.
        val isPlaying = isCurrent && stats?.isPlaying() == true
        val isPaused = isCurrent && stats?.isPaused() == true

        var queueSize = 0
        if (stats != null) {
            queueSize = stats.rawStatus.playlistlength
        }

        val currentPriority = info.Prio
        val currentPosition = info.getPosition()

        // The track is not already queued right after the current song
        var canPlayNext = false
        if (stats != null) {
            val songIx = stats.rawStatus.song
            val resultSongIx = songIx + 1
            if (resultSongIx != currentPosition) {
                canPlayNext = true
            }
        }

        var hasSticker = false
        if (srv != null) {
            // The bookmark controls below require the server to allow the sticker command.
            hasSticker = srv.isCommandAccessible("sticker")
        }

        val playBtn = playButton
        if (playBtn != null) {
            var enabled = trackLoaded
            if (enabled) {
                // Play is disabled only while this very track is playing; while it is paused or
                // stopped, play stays available.
                enabled = !(isCurrent && isPlaying)
            }
            playBtn.setEnabled(enabled)
        }

        val stopBtn = stopButton
        if (stopBtn != null) {
            var enabled = trackLoaded
            if (enabled) {
                // Stop is enabled only for the current song while it is playing or paused.
                if (!isCurrent || (!isPlaying && !isPaused)) {
                    enabled = false
                }
            }
            stopBtn.setEnabled(enabled)
        }

        val pauseBtn = pauseButton
        if (pauseBtn != null) {
            var enabled = trackLoaded
            if (enabled) {
                enabled = isCurrent && isPlaying
            }
            pauseBtn.setEnabled(enabled)
        }

        val bmUpdate = bookmarkUpdateButton
        if (bmUpdate != null) {
            var enabled = trackLoaded
            if (enabled) {
                // Updating the bookmark needs an existing bookmark, a track that is current, and a
                // known duration.
                enabled = hasSticker && isBookmarked && isCurrent && hasDuration
            }
            bmUpdate.setEnabled(enabled)
        }

        val bmGoto = bookmarkGotoButton
        if (bmGoto != null) {
            var enabled = trackLoaded
            if (enabled) {
                enabled = hasSticker && isBookmarked
            }
            bmGoto.setEnabled(enabled)
        }

        val bmToggle = bookmarkToggleButton
        if (bmToggle != null) {
            var enabled = trackLoaded
            if (enabled) {
                enabled = hasSticker && hasDuration
            }
            bmToggle.setEnabled(enabled)

            // The toggle is checked when a bookmark time exists and stickers are allowed; it is
            // enabled whenever the duration is known.
            var checked = trackLoaded
            if (checked) {
                checked = hasSticker && isBookmarked
            }
            bmToggle.setChecked(checked)
        }

        val prioVal = priorityValue
        if (prioVal != null) {
            prioVal.setEnabled(trackLoaded)
            // "--" stands in for the priority until the track is loaded.
            val prioText = if (trackLoaded) {
                numberFormat.format(info.Prio.toLong())
            } else {
                "--"
            }
            prioVal.setText(prioText)
        }

        val prioUp = priorityUpButton
        if (prioUp != null) {
            var enabled = trackLoaded
            if (enabled) {
                // Priorities run from 0 to 255, so up is disabled at 255 and down at 0.
                val cappedPriority = currentPriority < 255
                enabled = cappedPriority
            }
            prioUp.setEnabled(enabled)
        }

        val prioDown = priorityDownButton
        if (prioDown != null) {
            var enabled = trackLoaded
            if (enabled) {
                val hasPriority = currentPriority > 0
                enabled = hasPriority
            }
            prioDown.setEnabled(enabled)
        }

        val posVal = positionValue
        if (posVal != null) {
            posVal.setEnabled(trackLoaded)
            val posText = if (trackLoaded) {
                // Positions are shown counting from 1: index 0 is shown as "1".
                numberFormat.format((currentPosition + 1).toLong())
            } else {
                "--"
            }
            posVal.setText(posText)
        }

        val posUp = positionUpButton
        if (posUp != null) {
            var enabled = trackLoaded
            if (enabled) {
                // With 10 entries, index 9 is last and cannot move later; an empty queue gives a
                // size of 0, so the button stays disabled.
                val canGoUp = currentPosition < queueSize - 1
                enabled = canGoUp
            }
            posUp.setEnabled(enabled)
        }

        val posDown = positionDownButton
        if (posDown != null) {
            var enabled = trackLoaded
            if (enabled) {
                val canGoDown = currentPosition > 0
                enabled = canGoDown
            }
            posDown.setEnabled(enabled)
        }

        val playNext = playNextButton
        if (playNext != null) {
            var enabled = trackLoaded
            if (enabled) {
                // Play next needs a current song other than this one, a queue with more than one
                // entry, and this entry not already right after the current song.
                enabled = canPlayNext && !isCurrent && queueSize > 1 && hasCurrentSong
            }
            playNext.setEnabled(enabled)
        }

        val moveTop = moveTopButton
        if (moveTop != null) {
            var enabled = trackLoaded
            if (enabled) {
                // Move to top is disabled when the entry is already first at index 0.
                val canMove = currentPosition > 0
                enabled = canMove
            }
            moveTop.setEnabled(enabled)
        }

        val moveBottom = moveBottomButton
        if (moveBottom != null) {
            var enabled = trackLoaded
            if (enabled) {
                // Move to bottom uses the same last-index rule as the position up button.
                val canMove = currentPosition < queueSize - 1
                enabled = canMove
            }
            moveBottom.setEnabled(enabled)
        }

        val deleteBtn = deleteButton
        if (deleteBtn != null) {
            deleteBtn.setEnabled(trackLoaded)
        }
    }

    companion object {
        const val NONE = 0
    }
}
