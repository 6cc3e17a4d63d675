/*
 * Drives the browsing screen for one MPD server connection. It picks a server when created,
 * attaches itself as observer to that connection, and shows content by building pane sets (nav,
 * status, footer and content panes) that it hands to openPane. The chosen id waits in
 * pendingServerId until onStart, and only then does switchServer run; switchServer calls
 * setServer, which moves observers, the touch controller and the dialog manager to the new
 * connection and finally opens any pendingUri. Server, connection, bookmark and key callbacks
 * update status messages, the keep-screen-on flag, the navigation drawer and the disconnected
 * pane. Across configuration changes the connection survives in BrowseViewModel: onDestroy hands
 * it over and the next onCreate takes it back.
 */
package software.pelvivia.android.mpd.client

import actions.ActionContext

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.bookmark.Bookmark
import app.bookmark.BookmarkManager
import app.bookmark.BookmarksListener

import app.ui2.ActionModeFragment
import app.ui2.BasePaneFragment
import app.ui2.MpdObjectFragment
import app.ui2.NavigationDrawerFragment
import app.player.PlayerOptionsFragment
import app.ui2.PlayerContainerFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.favorites.ActionDispatcher
import favorites.ClickAction
import app.favorites.ItemViewModels
import app.favorites.LongClickHandler

import helpers.DialogTitleHelper
import app.receiver.LocaleChangeReceiver

import app.db.server.MpdTag
import app.db.server.MpdUri
import app.db.server.MpdUris

import app.ui.ActionCallback
import app.ui.ActionClickListener2
import app.ui.DialogClickHandler
import app.ui.DialogShowHandler
import app.ui.DismissListener
import app.ui.DispatchHolder
import app.ui.EditTextWatcher
import app.ui.PlayerStateHolder
import app.ui.PrintableInputFilter
import app.ui.UrlQueueController

import playback.ActivePlayerServiceHelper
import app.dispatch.MultiPurposeHolder

import app.config.AppSettings
import app.config.PrefSubscription
import prefs.VolumeKeysMode

import compat.ReceiverCompat

import screen.ScreenMode


import widget.WidgetHelpers

import skipkeys.SkipKeyState

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.appwidget.MpdWidgetService
import software.pelvivia.android.mpd.client.swipenav.SwipeNavView
import software.pelvivia.android.mpd.data.ListItemType
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.MpdObjects
import software.pelvivia.android.mpd.data.Player
import software.pelvivia.android.mpd.data.PlayerQueue
import software.pelvivia.android.mpd.data.Search
import software.pelvivia.android.mpd.db.migration.NewDatabaseMigrationActivity
import software.pelvivia.android.mpd.notification.MpdActivePlayerService
import software.pelvivia.android.mpd.panes.AppStatusPane
import software.pelvivia.android.mpd.panes.BasePanesActivity
import software.pelvivia.android.mpd.panes.MpdContainerPane
import software.pelvivia.android.mpd.panes.MpdDisconnectedPane
import software.pelvivia.android.mpd.panes.MpdFooterPane
import software.pelvivia.android.mpd.panes.MpdNavPane
import software.pelvivia.android.mpd.panes.MpdPanesContent
import software.pelvivia.android.mpd.panes.MpdPlayerPane
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.ConnectionState
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.MpdObserver
import software.pelvivia.android.mpd.server.MpdStateListener
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import software.pelvivia.android.mpd.server.ServerStatus
import software.pelvivia.android.mpd.server.ServerTags
import software.pelvivia.android.mpd.settings.MpdServerPreferencesActivity
import software.pelvivia.android.mpd.view.CheckableImageView

import app.status.AppStatusItem
import app.status.StatusMessageType
import app.status.TimedStatusItem

import streamsupport.StreamingServiceHelper

import app.ui3.ActionDialogManager
import app.ui3.PlayerState
import app.ui3.VolumeTouchController

import app.ui4.InsetRuleSets
import app.ui4.TableLogKt
import app.ui4.TextHelper

import volumekeys.VolumeKeyState

import java.util.EnumSet

/**
 * Browse screen for one current MpdServer. It also listens to the server list, server state and
 * bookmarks.
 */
class MpdBrowseActivity : BasePanesActivity(), MpdObserver, ActionContext, MpdStateListener,
    BookmarksListener {
    /**
     * Always returns null; this screen supplies no item list through this override.
     */
    override fun getItems(): List<*>? {
        return null
    }

    /**
     * Connection this screen shows; assigned only by setServer, either in onCreate from a retained
     * connection or from switchServer, and null before that.
     */
    @JvmField
    var server: MpdServer? = null
    /**
     * Rebuilt for each new server in setServer after the old one is cancelled, cancelled and
     * cleared in onDestroy, and handed out by getClientHelper.
     */
    @JvmField
    var browseController: ActionDialogManager? = null

    /**
     * Server id waiting for onStart; UNSET_VALUE (0) means nothing is pending. onCreate and a
     * not-yet-started switchServer write it, and onStart consumes and resets it.
     */
    @JvmField
    var pendingServerId: Long = UNSET_VALUE.toLong()
    /**
     * Permanent status item that carries the server's current error text; reused while an error
     * persists, removed when the error string turns empty, and dropped on every server change.
     */
    @JvmField
    var errorNotification: AppStatusItem? = null
    /**
     * Id of the status item that shows a running database update, kept so later updates change
     * that item rather than add another.
     */
    @JvmField
    var updateStatusId: String? = null
    /**
     * Subscription that reapplies the keep-screen-on mode when that preference changes;
     * unsubscribed in onDestroy.
     */
    @JvmField
    var serverSubscription: PrefSubscription? = null
    /**
     * True only between onStart and onStop; switchServer and several server callbacks do nothing,
     * or only store the request, while it is false.
     */
    @JvmField
    var isStarted = false
    /**
     * Asks onResume to open the player pane once; set in onCreate for an open-player intent that
     * selects a non-retained server, and in onNewIntent for an open-player intent with a valid id.
     */
    @JvmField
    var openPlayerPending = false
    /**
     * Subscription that keeps volumeKeysMode in step with the volume keys preference; unsubscribed
     * in onDestroy.
     */
    @JvmField
    var statusSubscription: PrefSubscription? = null
    /**
     * Exists from the first volume key press in volume mode until the key is released, and carries
     * the last key code and the working volume between repeats.
     */
    @JvmField
    var volumeKeyHandler: VolumeKeyState? = null
    /**
     * Exists from the first volume key press in skip mode until release; onKeyUp consumes the
     * release only while it is set.
     */
    @JvmField
    var keyRepeatHandler: SkipKeyState? = null
    /**
     * Created for each server in setServer and reset and dropped on server change and in
     * onDestroy; dispatchTouchEvent offers it every touch before the views see it.
     */
    @JvmField
    var touchHandler: VolumeTouchController? = null
    /**
     * Open-URL request parsed from an intent or restored state; onPostResume shows it and clears
     * it, but only while the player pane is not the content.
     */
    @JvmField
    var pendingOpenUrl: PlayerStateHolder? = null
    /**
     * Controller of the open-URL dialog that is currently shown; replaced by each
     * showOpenUrlDialog call and saved in onSaveInstanceState.
     */
    @JvmField
    var openUrlDialog: UrlQueueController? = null
    /**
     * Uri from a view intent for another server; setServer opens it after the switch so that the
     * uri's server is current when the panes are built.
     */
    @JvmField
    var pendingUri: MpdUri? = null

    @JvmField
    var lastTitle: String? = null

    /**
     * Shared server list; this activity observes it from onCreate to onDestroy and uses it to
     * check every server id before switching.
     */
    @JvmField
    val serverManager: ServerList = WidgetHelpers.getServerList()

    /**
     * Starts as the first constant of the enum and is replaced from settings in onCreate;
     * onKeyDown and onKeyUp branch on its ordinal.
     */
    @JvmField
    var volumeKeysMode: VolumeKeysMode = VolumeKeysMode.values()[0]

    /**
     * Registered for the update-available broadcast in onCreate and unregistered in onDestroy.
     */
    @JvmField
    val updateReceiver = LocaleChangeReceiver(1, ActionDispatcher(13, this), false)

    /**
     * Registered for the presets-changed broadcast in onCreate and unregistered in onDestroy.
     */
    @JvmField
    val presetsReceiver = LocaleChangeReceiver(8, this)

    /**
     * Given to the toolbar wrapper when that view is a SwipeNavView; its quaternary subscription
     * is unsubscribed in onDestroy.
     */
    @JvmField
    val swipeCallback = DispatchHolder(this)

    override fun onServerIdleReply(idle: Command.Idle) {}

    /**
     * While the activity is finishing, status updates are ignored. While started, the error item
     * and the keep-screen-on flag follow each status. On Android 12 (API 31) and later the active
     * player service is updated only when the lifecycle has reached RESUMED; on older versions it
     * is updated on every status.
     */
    override fun onStatusUpdate(status: ServerStatus) {
        if (isFinishing) {
            return
        }
        if (isStarted) {
            updateErrorStatus(status)
            applyKeepScreenOn(getSettings().getKeepScreenOnMode())
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (lifecycle.currentState < Lifecycle.State.RESUMED) {
                return
            }
        }
        ActivePlayerServiceHelper.update(this, getCurrentServerId())
    }

    /**
     * Streaming support is refreshed only while the screen is started; changes that arrive while
     * stopped are not replayed later.
     */
    override fun onServerInfoChanged(serverInfo: ServerInfo) {
        if (isStarted) {
            StreamingServiceHelper.update(server)
        }
    }

    override fun onServerPreferencesChanged(set: EnumSet<*>?) {}

    override fun onItemAdded(serverInfo: ServerInfo) {}

    /**
     * Closes the screen when the removed server is the one it shows; removals of other servers are
     * ignored.
     */
    override fun onItemRemoved(serverInfo: ServerInfo) {
        if (serverInfo.id == getCurrentServerId()) {
            Log.w("MpdBrowseActivity", "onServerRemoved: server gone, server id = " + serverInfo.id)
            finish()
        }
    }

    /**
     * True only when the object's favorites uri is in the favorites set of this server's item view
     * model. A null object throws a NullPointerException through the !! operator.
     */
    override fun canRename(mpdObject: MpdObject?): Boolean {
        return ItemViewModels.get(
            this.viewModelStore, getCurrentServerId()
        )
            .isFavorite(mpdObject!!.favoritesUri)
    }

    override fun getClientHelper(): ActionDialogManager? {
        return browseController
    }

    /**
     * Returns early when there is no server or it is already connected. While a connection attempt
     * is running, the check is repeated once after 5000 ms, and the identity test makes that
     * delayed check do nothing if setServer has since replaced the connection or it has connected.
     * In every other case the disconnected pane is shown at once.
     */
    fun checkConnection() {
        val client = this.server
        if (client == null || client.isConnected()) {
            return
        }
        if (client.isConnecting()) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (client === server && !client.isConnected()) {
                    showDisconnectedPane()
                }
            }, 5000L)
            return
        }
        showDisconnectedPane()
    }

    override fun getSettings(): AppSettings {
        return WidgetHelpers.getSettings()
    }

    override fun dismissDialog2() {}

    override fun showStatus(type: StatusMessageType, resId: Int, vararg args: Any?) {
        // Each null argument is replaced by the string "null" so the spread array has no null
        // entries for the formatter.
        showFormatted(type, resId, *args.map { it ?: "null" }.toTypedArray())
    }

    override fun showError(s: String?, resId: Int, vararg args: Any?) {
        // A null message becomes an empty string, and null arguments become "null" as in
        // showStatus.
        showErrorMessage(s ?: "", resId, *args.map { it ?: "null" }.toTypedArray())
    }

    /**
     * Always false; no object can be selected through this screen.
     */
    override fun isSelectable(mpdObject: MpdObject?): Boolean {
        return false
    }

    override fun getSelectedObject(): MpdObject? {
        // The object of the content pane when that pane is an MpdObjectFragment; null otherwise.
        return getContentFragment()?.mpdObject
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Volume controls
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC)

        // Observation starts before a server is chosen, so removals reported during start-up
        // already reach onItemRemoved.
        val manager = this.serverManager
        manager.registerObserver(this)

        // The view model may still hold the connection that the previous instance kept across a
        // configuration change.
        val model =
            ViewModelProvider(this)[BrowseViewModel::class.java]

        val intent = this.intent
        parseOpenUrlIntent(intent, savedInstanceState)

        val action = intent?.action
        // Id of that retained connection, or UNSET_VALUE when the view model holds none.
        val retainedServerId =
            if (model.server != null) model.server!!.serverInfo.id else UNSET_VALUE.toLong()
        val serverIdFromIntent = getServerIdFromIntent(intent)
        val serverIdFromSavedState =
            savedInstanceState?.getLong("mpd_server_id", UNSET_VALUE.toLong())
                ?: UNSET_VALUE.toLong()
        val lastUsedServerId = manager.getMostRecentId()
        // Candidates are tried in a fixed order: the retained connection, the intent, the saved
        // state, then the most recently used id; the first that still exists in the server list
        // wins. Example: nothing retained, intent id 7 and saved id 5 both exist, so 7 is chosen.
        // If none exists the id is UNSET_VALUE.
        val serverId = if (manager.hasServerId(retainedServerId))
            retainedServerId
        else if (manager.hasServerId(serverIdFromIntent))
            serverIdFromIntent
        else if (manager.hasServerId(serverIdFromSavedState))
            serverIdFromSavedState
        else if (manager.hasServerId(lastUsedServerId))
            lastUsedServerId
        else
            UNSET_VALUE.toLong()

        val hasServer = serverId != UNSET_VALUE.toLong()
        // True when no server was found, or when the saved state belonged to a different server
        // than the one chosen. In the example above, saved 5 against chosen 7 makes this true.
        val serverChanged = !hasServer ||
            (serverIdFromSavedState != UNSET_VALUE.toLong() &&
             serverIdFromSavedState != serverId)
        if (serverChanged) {
            // The saved fragment state is removed before super.onCreate restores fragments, so
            // panes of another server are not rebuilt.
            savedInstanceState?.remove("android:support:fragments")
        }

        setupEdgeToEdge()
        setContentView(R.layout.activity_main)

        super.onCreate(savedInstanceState)

        // Back stack and content restored by super.onCreate belong to the old server and are
        // discarded.
        if (serverChanged) {
            backStack.items.clear()
            this.currentContent = null
        }

        // The player opens only for an open-player intent and only when the chosen server is not
        // the retained one; a retained connection keeps the panes it already had.
        openPlayerPending = TextUtils.equals(action, "software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER") &&
            hasServer && (serverId != retainedServerId)

        // Later reads of this.intent in this instance no longer see the server id extra or the
        // open-player action.
        intent?.removeExtra("mafa:server_id")
        intent?.setAction(Intent.ACTION_MAIN)

        val fromServersActivity = intent?.getBooleanExtra("mafa:from_servers_activity", false)
            ?: false
        val fromMigrationActivity =
            intent?.getBooleanExtra("mafa:from_migration_activity", false) ?: false
        ("server id from intent = " + serverIdFromIntent
            + "\n                    |server id from saved state = " + serverIdFromSavedState
            + "\n                    |server id from last used = " + lastUsedServerId
            + "\n                    |server id from retained = " + retainedServerId
            + "\n                    |server ids from db = " + manager.copyServers()
            .map { it.id }
            + "\n                    |selected server id = " + serverId
            + "\n                    |selected server exists = " + hasServer
            + "\n                    |launched from servers activity = " + fromServersActivity
            + "\n                    |launched from migration activity = " + fromMigrationActivity
            + "\n                ").trimMargin()
        // With no usable server the screen never shows. The migration screen is started unless
        // this launch came from it, in which case the servers list is started instead; the
        // activity finishes either way.
        if (!hasServer) {
            if (!fromMigrationActivity) {
                // Launch migration activity
                val newIntent = Intent(this, NewDatabaseMigrationActivity::class.java)
                newIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(newIntent)
            } else {
                val intent2 = Intent(this, MpdServersActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent2)
            }
            finish()
            return
        }

        // Reusing the retained connection: it becomes the current server and the view model drops
        // its own observer and reference, so the later onCleared leaves this connection alone.
        if (serverId == retainedServerId) {
            val retained = model.server
            if (retained != null) {
                setServer(retained)
                model.server?.removeObserver(model.observer)
                model.server = null
            }
        }

        // Set even when a retained server was adopted; onStart then calls switchServer with the
        // same id, which only reopens stashed content and checks the connection.
        this.pendingServerId = serverId
        val prefs = getSettings()
        val keys = prefs.keys
        // The keep-screen-on preference is applied now and again whenever it changes.
        this.serverSubscription = prefs.subscribe(keys.keepScreenOnKey) {
            applyKeepScreenOn(getSettings().getKeepScreenOnMode())
        }
        applyKeepScreenOn(prefs.getKeepScreenOnMode())
        // The volume key mode is read once here and then kept current through the subscription.
        volumeKeysMode = getSettings().getVolumeKeysMode()
        statusSubscription = getSettings().subscribe(keys.volumeKeysKey) {
            volumeKeysMode = getSettings().getVolumeKeysMode()
        }

        // Asks the widget service to run its check whenever this screen is created.
        val widgetIntent = Intent(this, MpdWidgetService::class.java)
            .setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_CHECK")
        WidgetHelpers.startService(this, widgetIntent)

        // Registered through ReceiverCompat; onDestroy unregisters it inside runCatching and logs
        // if that fails.
        val presetsFilter = IntentFilter("software.pelvivia.android.mpd.action.PRESETS_CHANGED")
        ReceiverCompat.register(this, presetsReceiver, presetsFilter)

        findViewById<ViewGroup>(R.id.content_pane)?.let {
            val rule = InsetRuleSets.PADDING
            TableLogKt.applyInsets(it, rule, InsetRuleSets.NONE, rule, rule)
        }

        // Swipe navigation is wired only when the toolbar wrapper is a SwipeNavView; other view
        // types are left as they are.
        findViewById<ViewGroup>(R.id.toolbar_wrapper)?.let {
            // Swipe navigation
            (it as? SwipeNavView)?.setCallback(this.swipeCallback)
        }

        // Register update receiver
        ReceiverCompat.register(
            this, updateReceiver,
            IntentFilter("software.pelvivia.android.mpd.action.UPDATE_AVAILABLE"))
    }

    override fun setBusy(updating: Boolean) {}

    /**
     * A pending player request is served once and then cleared; it stays pending while the player
     * is already shown. Nothing happens here before a server is set.
     */
    override fun onResume() {
        super.onResume()

        val server = this.server
        if (server != null) {
            if (this.openPlayerPending && !this.isPlayerPaneShown()) {
                this.openPlayerPending = false
                this.showPlayerPane()
            }

            this.updateNavigation()
        }
    }

    /**
     * The connection check runs after every resume. A pending open-URL request waits while the
     * player pane is shown and is cleared only once its dialog has been shown.
     */
    override fun onPostResume() {
        super.onPostResume()
        checkConnection()
        if (!isFinishing && !isPlayerPaneShown()) {
            val request = this.pendingOpenUrl
            if (request != null) {
                showOpenUrlDialog(request)
                this.pendingOpenUrl = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Must be set before the pending switch below, because switchServer only stores the id
        // again while isStarted is false.
        isStarted = true

        applyKeepScreenOn(getSettings().getKeepScreenOnMode())

        val server = this.server
        val pendingServerId = this.pendingServerId
        // Example: onCreate stored id 7, so the pending id is reset to UNSET_VALUE first and then
        // switchServer(7) runs. With nothing pending, the existing server only refreshes the
        // drawer.
        if (pendingServerId != UNSET_VALUE.toLong()) {
            this.pendingServerId = UNSET_VALUE.toLong()
            this.switchServer(pendingServerId)
        } else {
            if (server != null) {
                updateNavDrawer(server)
            }
        }

        ActivePlayerServiceHelper.update(this, getCurrentServerId())
    }

    override fun onStop() {
        // Cleared before super.onStop, so callbacks that check isStarted stop acting from this
        // point.
        isStarted = false
        super.onStop()
    }

    /**
     * Shows the server's error string as one permanent status item. Example: error "x" with no
     * item yet creates the item and adds it as a timed entry. A later status with another error
     * changes the text and adds the entry again if it has left the list, as after onConnected
     * clears it. An empty error removes the item. Every entry in the list is expected to be a
     * TimedStatusItem. Nothing happens while there is no status manager.
     */
    fun updateErrorStatus(serverStatus: ServerStatus) {
        val statusManager = this.statusManager
        if (statusManager == null) {
            return
        }

        val status = serverStatus.rawStatus.error
        if (status.isNotEmpty()) {
            val notification = this.errorNotification
            if (notification == null) {
                val created = statusManager.addPermanentMessage(StatusMessageType.Error, status)
                statusManager.addEntry(TimedStatusItem(created))
                this.errorNotification = created
            } else {
                notification.setMessage(status)
                val exists = statusManager
                    .entries
                    .any {
                        (it as TimedStatusItem).item == notification
                    }
                if (!exists) {
                    statusManager.addEntry(TimedStatusItem(notification))
                }
            }
        } else {
            if (this.errorNotification != null) {
                statusManager.removeItem(this.errorNotification!!)
                this.errorNotification = null
            }
        }
    }

    override fun onStatusChanged(newSettings: ServerList) {}

    override fun onStatsUpdate(stats: Command.Stats.Data) {}

    /**
     * A fresh connection wipes every status entry, permanent ones included, and refreshes the menu
     * and drawer. The error item is only taken off the list; updateErrorStatus puts it back if the
     * error is still present.
     */
    override fun onConnected() {
        val statusManager = this.statusManager
        if (!isFinishing && statusManager != null) {
            invalidateOptionsMenu()
            statusManager.entries.clear()
            statusManager.permanentCount = 0
            statusManager.dispatchUpdate()
        }

        updateNavDrawer(this.server)
    }

    /**
     * Opens the search meta through the same path as other metas.
     */
    fun openSearch() {
        val meta = Search.getMeta()
        openMetaBrowser(meta)
    }

    // The toolbar's Search (BaseActivity.onOptionsItemSelected) opens the same search screen.
    override fun gotoSearch() {
        openSearch()
    }

    override fun onDestroy() {
        // Receivers are unregistered inside runCatching so a receiver that is not registered does
        // not stop teardown; only a presets receiver failure is logged.
        runCatching {
            this.unregisterReceiver(this.updateReceiver)
        }
        val presetsResult = runCatching {
            this.unregisterReceiver(this.presetsReceiver)
        }
        if (presetsResult.exceptionOrNull() != null) {
            Log.w("MpdBrowseActivity", "failed to unregister presets changed receiver")
        }
        statusSubscription?.unsubscribe()
        statusSubscription = null

        serverSubscription?.unsubscribe()
        serverSubscription = null

        val manager = this.serverManager
        manager.unregisterObserver(this)

        // Cancels everything the dialog manager has in progress before the reference is dropped.
        val browseController = this.browseController
        browseController?.cancelAll()
        this.browseController = null

        val serverToStore = this.server
        if (serverToStore != null) {
            // On a configuration change the connection is handed to the view model with the
            // model's own observer attached, so the next instance can adopt it in onCreate. A
            // different server already held by the model is detached first.
            if (this.isChangingConfigurations) {
                val model =
                    ViewModelProvider(this)[BrowseViewModel::class.java]
                val observer = model.observer
                if (model.server != serverToStore) {
                    model.server?.removeObserver(observer)
                    model.server = serverToStore
                    serverToStore.addObserver(observer)
                }
            }
            // Done for every destroy, including configuration changes, so the old instance no
            // longer receives server callbacks.
            serverToStore.removeObserver(this)
        }

        val drawer = getNavDrawerFragment()
        drawer?.attachedActivity = null

        touchHandler?.reset()
        touchHandler = null

        // The open dialog is dismissed here; onSaveInstanceState has already stored its url, type
        // and dialog state.
        openUrlDialog?.let {
            it.dialog?.dismiss()
        }
        openUrlDialog = null

        (this.swipeCallback.quaternary as PrefSubscription).unsubscribe()
        super.onDestroy()
    }

    override fun onConnecting() {}

    /**
     * Only while started and not finishing: refreshes the drawer and menu, hides the player
     * options and swaps the content for the disconnected pane.
     */
    override fun onDisconnected() {
        if (!isFinishing && isStarted) {
            updateNavDrawer(this.server)
            invalidateOptionsMenu()

            // Dismiss player options
            val op2 = supportFragmentManager
                .findFragmentByTag("player_options") as PlayerOptionsFragment?
            op2?.hideOptions()

            showDisconnectedPane()
        }
    }

    override fun onConnectionFailed() {}
    /**
     * Each connection state change re-evaluates keep-screen-on, since the Connected mode depends
     * on it.
     */
    override fun onConnectionState(connectionState: ConnectionState) {
        if (isFinishing || !isStarted) {
            return
        }
        applyKeepScreenOn(getSettings().getKeepScreenOnMode())
    }

    /**
     * Switches to the server with the specified id. Until the activity is
     * started the id is only remembered. Invalid ids are ignored.
     */
    fun switchServer(serverId: Long) {
        // Before onStart the id is only stored; onStart calls this method again with it.
        if (!isStarted) {
            this.pendingServerId = serverId
            return
        }

        val manager = this.serverManager
        if (!manager.hasServerId(serverId)) {
            Log.e("MpdBrowseActivity", "Trying to set invalid server id $serverId")
            return
        }

        // The active player service is told about the id before any switch; this also happens when
        // the id equals the current one.
        val attachIntent = Intent(this, MpdActivePlayerService::class.java)
        attachIntent.setAction("software.pelvivia.android.mpd.action.ATTACH")
        attachIntent.putExtra("mpd_server_id", serverId)
        sendBroadcast(attachIntent)

        val oldServerId = getCurrentServerId()
        // Same server: content stashed in currentContent is reopened and cleared, and the
        // connection is checked; nothing else changes.
        if (serverId == oldServerId) {
            this.currentContent?.let {
                openPane(it, true)
                this.currentContent = null
            }
            checkConnection()
            return
        }

        // Called with true here and with false at the end of the switch.
        ActionModeFragment.adjustActionModeCount(true)

        // Switching servers
        val newConnection = manager.getConnection(serverId)
            ?: throw AssertionError(
                "Server id exists but mpd servers returned null for server id = "
                + serverId)

        // With no stashed content, every fragment back stack entry is popped, inclusive of the
        // first, and the pane back stack is emptied, so no pane of the old server remains
        // reachable.
        if (this.currentContent == null) {
            // Pop all the fragments off the stack.
            val fm = paneManager!!.fragmentManager as FragmentManager
            if (fm.backStackEntryCount > 0) {
                val id = fm.getBackStackEntryAt(0).id
                fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }

            // Clears the back stack
            val backPaneStack = this.backStack
            backPaneStack.items.clear()
        }

        // After this call the old server's observers, touch controller and status items are gone
        // and any pendingUri has been opened.
        setServer(newConnection)

        val current = this.currentContent
        // Without stashed content, a base pane set is opened first: status pane, navigation pane
        // in the content slot, and footer.
        if (current == null) {
            val initialContent = MpdPanesContent()
            val statusPane = AppStatusPane(serverId)
            statusPane.savedState = null
            val initialPanes = initialContent.panes
            initialPanes.put(R.id.status_pane, statusPane)
            val navPane = MpdNavPane(serverId)
            navPane.savedState = null
            initialPanes.put(R.id.content_pane, navPane)
            val footerPane = MpdFooterPane(MpdUris.serverUri(serverId))
            footerPane.savedState = null
            initialPanes.put(R.id.footer_pane, footerPane)
            openPane(initialContent, true)

            // The start-up page setting is dropped when its tag is among the server's disabled
            // tags; the base panes then stay as they are.
            var tagType: MpdTag? = newConnection.settings.getStartUpPage()
            val disabledTags = EnumSet.copyOf(newConnection.serverInfo.disabledTags)
            if (disabledTags.contains(ServerTags.tagOf(tagType))) {
                tagType = null
            }
            if (tagType != null) {
                val meta = tagType.getListMeta()
                var content: MpdPanesContent? = null
                // Player and queue start pages open the player pane; any other tag opens a
                // container for its list meta, and a tag without a meta opens nothing more.
                if (tagType != MpdTag.player && tagType != MpdTag.player_queue) {
                    if (meta != null) {
                        val uri = MpdUris.metaUri(serverId, meta)
                        content = MpdPanesContent()
                        val id = uri.serverId
                        val pane = MpdNavPane(id)
                        pane.savedState = null
                        val panes = content.panes
                        panes.put(R.id.nav_pane, pane)
                        val pane1 = AppStatusPane(id)
                        pane1.savedState = null
                        panes.put(R.id.status_pane, pane1)
                        val pane2 = MpdFooterPane(MpdUris.serverUri(id))
                        pane2.savedState = null
                        panes.put(R.id.footer_pane, pane2)
                        val pane3 = MpdContainerPane(uri)
                        pane3.savedState = null
                        panes.put(R.id.content_pane, pane3)
                    }
                } else {
                    // Player view
                    content = MpdPanesContent()
                    val pane = MpdNavPane(serverId)
                    pane.savedState = null
                    val panes = content.panes
                    panes.put(R.id.nav_pane, pane)
                    val pane1 = AppStatusPane(serverId)
                    pane1.savedState = null
                    panes.put(R.id.status_pane, pane1)
                    val pane2 = MpdFooterPane(MpdUris.serverUri(serverId))
                    pane2.savedState = null
                    panes.put(R.id.footer_pane, pane2)
                    val pane3 = MpdPlayerPane(MpdUris.metaUri(serverId, Player.getMeta()))
                    pane3.savedState = null
                    panes.put(R.id.content_pane, pane3)
                }
                if (content != null) {
                    openPane(content, true)
                }
            }
        } else {
            // Stashed content is reopened on the new server and then cleared so it is used only
            // once.
            openPane(current, true)
            this.currentContent = null
        }
        checkConnection()

        ActionModeFragment.adjustActionModeCount(false)
    }

    override fun onPlayerQueueChanged() {}

    override fun onOutputsUpdated(outputs: List<*>) {}

    override fun onCurrentTrackChanged(info: Command.TrackInfo?) {}

    /**
     * The drawer rebuilds its items when the server's effective tag types change.
     */
    override fun onEffectiveTagTypesChanged() {
        val drawer = this.getNavDrawerFragment()
        drawer?.buildNavigationItems()
    }

    override fun onPartitionsChanged(partitions: List<*>) {}

    override fun onReplayGainModeUpdated(replayGainMode: Command.ReplayGainMode) {}

    /**
     * Password and permission failures add error messages only while the screen is alive and a
     * status manager exists.
     */
    override fun onPasswordError(mpdFailure: Command.MpdFailure) {
        val statusManager = this.statusManager
        if (isFinishing || statusManager == null) {
            return
        }
        statusManager.addFormattedMessage(StatusMessageType.Error, R.string.mpd_password_error)
    }

    override fun onPermissionsError(mpdFailure: Command.MpdFailure) {
        val statusManager = this.statusManager
        if (isFinishing || statusManager == null) {
            return
        }
        statusManager.addMessage(
            StatusMessageType.Error,
            getString(R.string.mpd_permissions_error, mpdFailure.message_text))
    }

    /**
     * Player and queue metas never get a container; they show the player pane. Any other meta
     * opens the four standard panes with a container for that meta's uri on the current server.
     */
    fun openMetaBrowser(meta: ListItemType) {
        if (meta == PlayerQueue.meta || meta == Player.getMeta()) {
            this.showPlayerPane()
            return
        }

        val contentUri = MpdUris.metaUri(getCurrentServerId(), meta)
        val content = MpdPanesContent()
        val id = contentUri.serverId
        val pane = MpdNavPane(id)
        pane.savedState = null
        val panes = content.panes
        panes.put(R.id.nav_pane, pane)
        val pane1 = AppStatusPane(id)
        pane1.savedState = null
        panes.put(R.id.status_pane, pane1)
        val pane2 = MpdFooterPane(MpdUris.serverUri(id))
        pane2.savedState = null
        panes.put(R.id.footer_pane, pane2)
        val pane3 = MpdContainerPane(contentUri)
        pane3.savedState = null
        panes.put(R.id.content_pane, pane3)
        openPane(content, true)
    }

    override fun openItem(meta: ListItemType) {
        openMetaBrowser(meta)
    }

    /**
     * Opens a container pane for the object's uri and always returns true; a null object throws
     * through !!.
     */
    override fun canDelete(mpdObject: MpdObject?): Boolean {
        val uri = mpdObject!!.uri
        val content = MpdPanesContent()
        val id = uri.serverId
        val pane = MpdNavPane(id)
        pane.savedState = null
        val panes = content.panes
        panes.put(R.id.nav_pane, pane)
        val pane1 = AppStatusPane(id)
        pane1.savedState = null
        panes.put(R.id.status_pane, pane1)
        val pane2 = MpdFooterPane(MpdUris.serverUri(id))
        pane2.savedState = null
        panes.put(R.id.footer_pane, pane2)
        val pane3 = MpdContainerPane(uri)
        pane3.savedState = null
        panes.put(R.id.content_pane, pane3)
        openPane(content, true)
        return true
    }

    /**
     * The touch controller sees every event first and consumes it when it returns true. Any
     * throwable from either path is logged and the event is reported as consumed, so it does not
     * propagate.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (touchHandler?.onTouchEvent(ev) == true) {
                true
            } else {
                super.dispatchTouchEvent(ev)
            }
        } catch (t: Throwable) {
            Log.e("MpdBrowseActivity", "dispatchTouchEvent", t)
            true
        }
    }

    /**
     * True only when the content slot holds a PlayerContainerFragment.
     */
    fun isPlayerPaneShown(): Boolean {
        return (paneManager?.findFragment(R.id.content_pane) as? PlayerContainerFragment) != null
    }

    /**
     * Turns the event into a cancel and sends it straight to super, so the touch controller does
     * not see it.
     */
    fun cancelTouch(event: MotionEvent) {
        event.action = MotionEvent.ACTION_CANCEL
        super.dispatchTouchEvent(event)
    }

    override fun onBookmarkRemoved(bookmark: Bookmark) {
        val statusManager = this.statusManager
        if (isFinishing || statusManager == null) {
            return
        }
        statusManager.addFormattedMessage(StatusMessageType.Info, R.string.bookmark_delete_failed)
    }

    override fun onBookmarkCleared(bookmark: Bookmark) {
        val statusManager = this.statusManager
        if (isFinishing || statusManager == null) {
            return
        }
        statusManager.addFormattedMessage(StatusMessageType.Info, R.string.bookmark_deleted)
    }

    /**
     * Both branches report an error; a non-empty reason selects the message that includes that
     * reason.
     */
    override fun onBookmarkSet(bookmark: Bookmark, reason: String?) {
        val statusManager = this.statusManager
        if (isFinishing || statusManager == null) {
            return
        }
        if (TextUtils.isEmpty(reason)) {
            statusManager.addFormattedMessage(StatusMessageType.Error, R.string.bookmark_set_failed)
            return
        }
        statusManager.addFormattedMessage(
            StatusMessageType.Error, R.string.bookmark_set_failed_with_reason, reason)
    }

    /**
     * The bookmark time is divided by 1000 and rounded before formatting; example: 90500 becomes
     * 90.5 and rounds to 91.
     */
    override fun onBookmarkUpdated(bookmark: Bookmark) {
        val statusManager = this.statusManager
        if (isFinishing || statusManager == null) {
            return
        }
        statusManager.addFormattedMessage(
            StatusMessageType.Info, R.string.bookmark_set_to,
            TextHelper.formatDuration(resources, Math.round(bookmark.time / 1000.0f)))
    }

    override fun onBookmarksLoaded(manager: BookmarkManager) {}

    override fun onBookmarksLoadFailed(manager: BookmarkManager, reason: String) {}

    /**
     * An open drawer takes the back press and is closed; otherwise the base class handles it.
     */
    override fun onBackPressed2() {
        val drawerLayout = this.drawerLayout
        if (drawerLayout == null) {
            super.onBackPressed2()
            return
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed2()
        }
    }

    override fun onItemUpdated(serverInfo: ServerInfo) {}

    /**
     * Invalid uris are logged with their parse error and ignored. An item uri is resolved to its
     * object, and when the object's own uri differs, that uri is opened instead; an item that
     * cannot be resolved is logged and nothing opens. Each pane gets the extras as extra
     * arguments.
     */
    override fun openPlaylistView(mpdUri: MpdUri, extras: Bundle?) {
        val valid = mpdUri.isValid()
        if (!valid) {
            Log.e("MpdBrowseActivity",
                "Invalid uri",
                mpdUri.parseError ?: Throwable())
            return
        }

        if (mpdUri.isItemUri) {
            val obj = MpdObjects.findObjectByUri(mpdUri)
            if (obj == null) {
                Log.w("MpdBrowseActivity", "Could not create item for uri: $mpdUri")
                return
            }

            if (obj.uri != mpdUri) {
                val uri = obj.uri
                val content = MpdPanesContent()
                val id = uri.serverId
                val pane = MpdNavPane(id)
                pane.extraArgs = extras
                val panes = content.panes
                panes.put(R.id.nav_pane, pane)
                val pane1 = AppStatusPane(id)
                pane1.extraArgs = extras
                panes.put(R.id.status_pane, pane1)
                val pane2 = MpdFooterPane(MpdUris.serverUri(id))
                pane2.extraArgs = extras
                panes.put(R.id.footer_pane, pane2)
                val pane3 = MpdContainerPane(uri)
                pane3.extraArgs = extras
                panes.put(R.id.content_pane, pane3)
                openPane(content, true)
                return
            }
        }
        val content = MpdPanesContent()
        val id = mpdUri.serverId
        val pane = MpdNavPane(id)
        pane.extraArgs = extras
        val panes = content.panes
        panes.put(R.id.nav_pane, pane)
        val pane1 = AppStatusPane(id)
        pane1.extraArgs = extras
        panes.put(R.id.status_pane, pane1)
        val pane2 = MpdFooterPane(MpdUris.serverUri(id))
        pane2.extraArgs = extras
        panes.put(R.id.footer_pane, pane2)
        val pane3 = MpdContainerPane(mpdUri)
        pane3.extraArgs = extras
        panes.put(R.id.content_pane, pane3)
        openPane(content, true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val action = intent.action
        // A valid uri supplies the server id when the intent has none (UNSET_VALUE). A mismatch
        // ends handling; example: intent id 3 with a uri of server 4 is logged and ignored.
        var serverId = getServerIdFromIntent(intent)
        val uri = intent.getStringExtra("mafa:mpd_uri")?.let(::MpdUri)
        if (uri != null) {
            if (uri.isValid() && (serverId == 0L)) serverId = uri.serverId
            val intentServerId = serverId
            if (intentServerId != uri.serverId) {
                Log.w("MpdBrowseActivity",
                    "onNewIntent: server id mismatch: " +
                        "server id = " + intentServerId
                        + ", uri server id = " + uri.serverId
                        + ", in intent " + intent)
                return
            }
        }

        val manager = serverManager
        val validServerId = manager.hasServerId(serverId)
        val currentServerId = getCurrentServerId()
        val validCurrentServerId = manager.hasServerId(currentServerId)
        intent.getBooleanExtra("mafa:from_servers_activity", false)
        intent.getBooleanExtra("mafa:from_migration_activity", false)

        // The switch runs first and the flag makes the following onResume show the player. An
        // open-player intent with an unknown id is dropped without any switch.
        if ("software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER" == action) {
            if (validServerId) {
                switchServer(serverId)
                openPlayerPending = true
            }
            return
        }

        if (Intent.ACTION_VIEW == action) {
            // A new view intent discards any uri still waiting from an earlier one.
            this.pendingUri = null

            if (uri != null && !uri.isValid()) {
                Log.w("MpdBrowseActivity",
                    "onNewIntent: invalid uri " + uri + ": " + uri.parseError?.message + ", in intent " + intent)
                return
            }

            // With neither the intent's server nor the current one in the list, the screen closes.
            if (!validServerId && !validCurrentServerId) {
                finish()
                return
            }

            // Same server: the uri opens right away and the switch is skipped.
            if (serverId == currentServerId && validServerId) {
                if (uri != null) {
                    openPlaylistView(uri, null)
                }
                return
            }

            // For another valid server the uri waits in pendingUri, and the switch is posted to a
            // later main-loop turn; setServer opens the uri once the switch has happened. An
            // unknown intent id with a valid current one keeps the uri pending and falls through.
            this.pendingUri = uri

            if (serverId != currentServerId && validServerId) {
                Handler(Looper.getMainLooper()).post { switchServer(serverId) }
                return
            }
        }

        // Only intents without a server id are parsed as open-URL requests; the result is shown by
        // onPostResume.
        if (serverId == 0L) {
            parseOpenUrlIntent(intent, null)
        }
    }

    /**
     * The add action's label and icon follow the add-to-queue position and play-after-add
     * settings. Its action view is inflated only once and reused; click and long-click listeners
     * are set again on each preparation. Content description and tooltip are set only on Android 8
     * (API 26) and later.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.action_add)
        if (item != null) {
            val help = WidgetHelpers.getSettings()
            val contentDescription = help.addToQueuePosition.buildLabel(help.playAfterAdd).toString()
            val iconHelp = WidgetHelpers.getSettings()
            item.setIcon(iconHelp.addToQueuePosition.getIconRes(iconHelp.playAfterAdd))
            item.title = contentDescription

            val version = Build.VERSION.SDK_INT
            if (version >= Build.VERSION_CODES.O) {
                item.contentDescription = contentDescription
                item.tooltipText = contentDescription
            }

            var view = item.actionView
            if (view == null) {
                item.setActionView(R.layout.action_mode_close_button)
                view = item.actionView
                val closeButton: ImageView? =
                    if (view is ImageView) {
                        view
                    } else
                        null
                closeButton?.let { button ->
                    val closeHelp = WidgetHelpers.getSettings()
                    button.setImageResource(
                        closeHelp.addToQueuePosition.getIconRes(closeHelp.playAfterAdd))
                    button.contentDescription = contentDescription
                    if (version >= Build.VERSION_CODES.O) {
                        button.tooltipText = contentDescription
                    }
                }
            }
            view?.let {
                it.setOnLongClickListener(LongClickHandler(4, this))
                it.setOnClickListener(ClickAction(15, this))
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The main menu is inflated only when the content pane is a root pane; deeper panes get
     * whatever the base class adds.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val pane = paneManager!!.findFragment(R.id.content_pane) as BasePaneFragment?
        if (pane != null && pane.isRootPane()) {
            menuInflater.inflate(R.menu.main, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Server preferences and Wi-Fi settings are consumed here. Add-URL shows the dialog and still
     * goes on to the base class, whose result decides the return value, as it does for every other
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        @IdRes val itemId = item.itemId
        if (itemId == R.id.action_open_server_preferences) {
            val serverId = getCurrentServerId()
            val intent = Intent(this, MpdServerPreferencesActivity::class.java)
            intent.putExtra("mpd_server_id", serverId)
            startActivity(intent)
        } else if (itemId == R.id.action_open_wifi_settings) {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } else {
            if (itemId == R.id.action_add_url) {
                showOpenUrlDialog(PlayerStateHolder(0))
            }
            if (!super.onOptionsItemSelected(item)) {
                return false
            }
        }

        return true
    }

    /**
     * Stores the current server id for the next onCreate, and the open-URL dialog's url, type and
     * dialog state. onCreate gives this bundle to parseOpenUrlIntent, which keeps a restored
     * request only when it carries dialog state.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("mpd_server_id", getCurrentServerId())
        this.openUrlDialog?.let {
            val request = it.mOpenUrlData
            val s: String? = (request.url as String?)
            outState.putString("mafa:state:open_url_url", s)
            outState.putString("mafa:state:open_url_type", (request.mimeType as String?))
            it.dialog?.let { dialog ->
                outState.putBundle("mafa:state:open_url_dialog", dialog.onSaveInstanceState())
            }
        }
    }

    /**
     * Setting the connection already shown does nothing. Otherwise the old server loses this
     * observer and cover-art registration, and its favorites view model has its load job
     * cancelled, is marked for refresh and has its favorites set cleared.
     */
    fun setServer(newServer: MpdServer) {
        val oldServer = this.server
        if (newServer === oldServer) {
            return
        }

        if (oldServer != null) {
            // Unsubscribe from old server changes
            oldServer.removeObserver(this)

            oldServer.getCoverArtLoader().unregister(this)

            val model = ItemViewModels.get(this.viewModelStore, oldServer.serverInfo.id)
            model.loadJob?.let {
                it.cancel(null)
                model.loadJob = null
            }
            model.needsRefresh = true
            (model.favoriteUris.value as HashSet<*>?)?.clear()
        }

        // Touch controller, player options and every status item are bound to the old server and
        // are discarded before the new one is set.
        touchHandler?.reset()
        touchHandler = null

        val op2 = supportFragmentManager
            .findFragmentByTag("player_options") as PlayerOptionsFragment?
        op2?.hideOptions()

        this.statusManager?.let {
            it.entries.clear()
            it.permanentCount = 0
            it.dispatchUpdate()
        }
        this.errorNotification = null

        // Assigned before the dialog manager and observers are created, so getCurrentServerId
        // already returns the new id from here on.
        this.server = newServer

        this.browseController?.cancelAll()
        this.browseController = ActionDialogManager(newServer, this, this)

        // Subscribe to new server changes
        newServer.addObserver(this)

        val si = newServer.serverInfo
        // The new server's last-used time is stamped and written back through the server list.
        si.lastUsed = System.currentTimeMillis()
        ServerList.refreshServer(WidgetHelpers.getServerList(), si)

        invalidateOptionsMenu()
        updateErrorStatus(newServer.serverStats)

        // The drawer is updated only when the layout has one.
        if (drawerLayout != null) {
            updateNavDrawer(newServer)
        }
        newServer.getCoverArtLoader().register(this)

        touchHandler = VolumeTouchController(this, newServer)

        StreamingServiceHelper.update(newServer)
        ActivePlayerServiceHelper.update(this, getCurrentServerId())

        // A uri left by onNewIntent opens only now, once the server it belongs to is current; it
        // is cleared first so it opens once.
        val uri = this.pendingUri
        if (uri != null) {
            this.pendingUri = null
            this.openPlaylistView(uri, null)
        }
    }

    /**
     * Example: mode Playing with a paused server keeps the screen on; mode Connected with no
     * server clears the flag; mode Always ignores the server entirely.
     */
    fun applyKeepScreenOn(screenMode: ScreenMode) {
        val client = this.server
        val connected = client != null && client.isConnected()
        val playing = if (client != null) {
            val status = client.serverStats
            status.isPlaying() || status.isPaused()
        } else {
            false
        }
        val shouldKeepScreenOn =
            screenMode == ScreenMode.Always ||
                (connected && screenMode == ScreenMode.Connected) ||
                (playing && screenMode == ScreenMode.Playing)
        if (shouldKeepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun getCurrentServerId(): Long {
        // UNSET_VALUE (0) when no server is set.
        return this.server?.serverInfo?.id ?: UNSET_VALUE.toLong()
    }

    fun getNavDrawerFragment(): NavigationDrawerFragment? {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.nav_drawer) as? NavigationDrawerFragment
        return fragment
    }

    fun getContentFragment(): MpdObjectFragment? {
        // Null when there is no pane manager or the content pane is not an MpdObjectFragment.
        val frag = paneManager?.findFragment(R.id.content_pane)
        return if (frag is MpdObjectFragment) {
            frag
        } else {
            null
        }
    }

    override fun updateNavigation() {
        super.updateNavigation()
        getNavDrawerFragment()?.refreshItemStates()
    }

    /** Closes the navigation drawer, animated or at once (the drawer's rows after a click). */
    fun closeDrawer(animate: Boolean) {
        drawerLayout?.closeDrawer(GravityCompat.START, animate)
    }

    /** Opens or closes the navigation drawer. */
    fun setDrawerOpen(open: Boolean) {
        val drawer = drawerLayout ?: return
        if (open) drawer.openDrawer(GravityCompat.START) else drawer.closeDrawer(GravityCompat.START)
    }

    /**
     * Always opens a fresh player pane set for the current server, even when the player is already
     * shown.
     */
    fun showPlayerPane() {
        val serverId = getCurrentServerId()
        val content = MpdPanesContent()
        val pane = MpdNavPane(serverId)
        pane.savedState = null
        val panes = content.panes
        panes.put(R.id.nav_pane, pane)
        val pane1 = AppStatusPane(serverId)
        pane1.savedState = null
        panes.put(R.id.status_pane, pane1)
        val pane2 = MpdFooterPane(MpdUris.serverUri(serverId))
        pane2.savedState = null
        panes.put(R.id.footer_pane, pane2)
        val pane3 = MpdPlayerPane(MpdUris.metaUri(serverId, Player.getMeta()))
        pane3.savedState = null
        panes.put(R.id.content_pane, pane3)
        openPane(content, true)
    }

    /**
     * The current content is wrapped in a disconnected pane that holds it, unless it already is
     * one. The pane is opened on a later main-loop turn rather than inside the calling callback.
     * The player pane is never replaced.
     */
    fun showDisconnectedPane() {
        if (isFinishing || isPlayerPaneShown()) {
            return
        }
        // The current content is cast to MpdPanesContent; the disconnected pane keeps it, and
        // nothing happens when the content pane already is a disconnected pane.
        val current = paneManager!!.currentContent
        if (current != null &&
            (current as MpdPanesContent).panes.get(R.id.content_pane) !is MpdDisconnectedPane) {
            val serverId = getCurrentServerId()
            val content = MpdPanesContent()
            val pane = MpdDisconnectedPane(serverId, current as MpdPanesContent)
            pane.savedState = null
            content.panes.put(R.id.content_pane, pane)
            Handler(Looper.getMainLooper()).post { openPane(content, true) }
        }
    }

    /**
     * Starts the servers screen in info mode for the current server; false, with nothing started,
     * when no server is set.
     */
    fun openServerInfo(): Boolean {
        val serverId = getCurrentServerId()
        if (serverId != UNSET_VALUE.toLong()) {
            startActivity(
                Intent(this, MpdServersActivity::class.java)
                    .putExtra("action_info", true)
                    .putExtra("server_id", serverId)
                    .putExtra("edit_focus_view", 0))
            return true
        }
        return false
    }

    /**
     * Builds the pending open-URL request. Text comes first from the intent data, then from the
     * stream extra, then from the text extra, then from the first clip item. Example: with no
     * data, no stream and no text extra, a clip of 5000 characters and a max length N below 5000
     * gives its first N characters.
     */
    fun parseOpenUrlIntent(intent: Intent?, bundle: Bundle?) {
        var sharedClip: String? = null
        pendingOpenUrl = null
        var request: PlayerStateHolder? = null
        // A request restored from saved state counts only when it carries dialog state.
        if (bundle != null) {
            val restored = PlayerStateHolder(bundle)
            if ((restored.dialogState as Bundle?) != null) {
                request = restored
            }
        }
        if (intent == null) {
            return
        }
        // With no intent or no action, the method returns before writing pendingOpenUrl, so it
        // stays null as set above.
        val action = intent.action ?: return
        val extras = intent.extras
        val data = intent.data
        val type = intent.type
        val clipData = intent.clipData
        var text: String? = extras?.getString(Intent.EXTRA_TEXT)
        val stream: String? = extras?.get(Intent.EXTRA_STREAM)?.toString()
        if (clipData != null && clipData.itemCount > 0) {
            val item = clipData.getItemAt(0)
            val itemUri = item.uri
            val clipText = if (itemUri != null) itemUri.toString() else item.text?.toString()
            if (clipText != null) {
                val maxLength = resources.getInteger(R.integer.shared_url_max_length)
                val length = clipText.length
                sharedClip = clipText.substring(0, if (length <= maxLength) length else maxLength)
            }
        }
        val dataString = data?.toString()
        if (dataString != null) {
            text = dataString
        } else if (stream == null) {
            if (text == null) {
                text = sharedClip
            }
        } else {
            text = stream
        }
        // A send without readable text shows a warning and keeps the restored request, if any. A
        // send or view with text replaces it. Other actions keep the restored request.
        if (action == Intent.ACTION_SEND) {
            if (text == null) {
                showFormatted(
                    StatusMessageType.Warning, R.string.shared_url_cant_read_received_data)
            }
            if (text != null) {
                request = PlayerStateHolder(text, type)
            }
        } else if (action == Intent.ACTION_VIEW && text != null) {
            request = PlayerStateHolder(text, type)
        }
        pendingOpenUrl = request
    }

    /**
     * Creates the drawer fragment on first use, synchronously through commitNow, with the server
     * id as an argument. Items are rebuilt and the adapter is notified only when the drawer's
     * server id or connection flag differs from the current one. An IllegalStateException is
     * logged and the drawer is left as it was.
     */
    fun updateNavDrawer(client: MpdServer?) {
        val serverId = client?.serverInfo?.id ?: UNSET_VALUE.toLong()
        val connected = client != null && client.isConnected()
        try {
            var drawer = getNavDrawerFragment()
            if (drawer == null) {
                drawer = NavigationDrawerFragment()
                val arguments = Bundle()
                arguments.putLong("mpd_server_id", serverId)
                drawer.arguments = arguments
                supportFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(R.id.nav_drawer, drawer, "mafa:nav_drawer")
                    .commitNow()
            }
            if (drawer.serverId != serverId || drawer.connected != connected) {
                drawer.serverId = serverId
                drawer.connected = connected
                drawer.buildNavigationItems()
                val activity = drawer.browseActivity
                val activityServer = activity?.server
                if (activityServer != null) {
                    drawer.navigationController?.serverInfo = activityServer.serverInfo
                }
                drawer.adapter?.notifyDataSetChanged()
            }
            drawer.attachedActivity = this
        } catch (e: IllegalStateException) {
            Log.e("MpdBrowseActivity", "failed to create nav drawer", e)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = false
        // Ordinal 0 leaves volume keys to the system, 1 changes the server volume, and 2 skips
        // tracks; any other ordinal throws.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            when (volumeKeysMode.ordinal) {
                0 -> handled = false
                1 -> {
                    var volumeState = this.volumeKeyHandler
                    if (volumeState == null) {
                        volumeState = VolumeKeyState(2, this)
                        this.volumeKeyHandler = volumeState
                    }
                    val touch = this.touchHandler
                    if (touch != null) {
                        // While the touch controller is tracking, no volume change is made and the
                        // key is not consumed here. Without a touch controller nothing happens in
                        // this mode.
                        val tracking = touch.state == PlayerState.Tracking
                        val client =
                            if (!tracking) (volumeState.owner as MpdBrowseActivity).server else null
                        if (client != null) {
                            // A first press, or a switch to the other volume key, re-reads the
                            // server volume; repeats step from the locally kept value. Example:
                            // server volume 50, holding up sets 51, then 52 on each repeat,
                            // without waiting for new status.
                            if (keyCode != volumeState.lastKeyCode || event.repeatCount == 0) {
                                volumeState.lastKeyCode = 0
                                volumeState.volume = client.serverStats.rawStatus.volume
                            }
                            volumeState.lastKeyCode = keyCode
                            var volume = volumeState.volume
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                volume++
                            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                volume--
                            }
                            // Values outside 0..100 are not sent, but the key is still consumed;
                            // at 100, further presses of volume up change nothing.
                            if (volume in 0..100) {
                                client.setVolume(volume)
                                volumeState.volume = volume
                            }
                            handled = true
                        }
                        if (!tracking && touch.state != PlayerState.Tracking) {
                            touch.changeState(PlayerState.TouchDown)
                        }
                    }
                }
                2 -> {
                    var skipState = this.keyRepeatHandler
                    if (skipState == null) {
                        skipState = SkipKeyState(6, this)
                        this.keyRepeatHandler = skipState
                    }
                    val client = (skipState.owner as MpdBrowseActivity).server
                    if (client != null) {
                        // Only the first press acts: volume up goes to the previous track and
                        // volume down to the next; repeats are consumed without effect.
                        if (event.repeatCount == 0) {
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                client.previous()
                            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                client.next()
                            }
                        }
                        handled = true
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        val client = this.server
        // Media keys are handled only when no volume handling consumed the key, a server is set
        // and the media buttons preference is on; the preference defaults to true.
        if (!handled && client != null) {
            val prefs = WidgetHelpers.getSettings()
            if (prefs.sharedPreferences.getBoolean(prefs.keys.mediaButtonsKey, true)) {
                handled = when (keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY -> {
                        client.play()
                        true
                    }
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                        MpdServer.pauseOrStop(client)
                        true
                    }
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                        client.togglePlayback()
                        true
                    }
                    KeyEvent.KEYCODE_MEDIA_STOP -> {
                        client.stop()
                        true
                    }
                    KeyEvent.KEYCODE_MEDIA_NEXT -> {
                        client.next()
                        true
                    }
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                        client.previous()
                        true
                    }
                    else -> false
                }
            }
        }
        return handled || super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        var handled = false
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            when (volumeKeysMode.ordinal) {
                0 -> handled = false
                1 -> {
                    // Release resyncs the working volume from the server and drops the handler, so
                    // the next press starts from the real volume. The touch controller is moved
                    // through TouchUp to Idle unless it is tracking.
                    val volumeState = this.volumeKeyHandler
                    if (volumeState != null) {
                        val touch = this.touchHandler
                        val tracking = touch != null && touch.state == PlayerState.Tracking
                        val client =
                            if (!tracking) (volumeState.owner as MpdBrowseActivity).server else null
                        if (client != null) {
                            volumeState.lastKeyCode = 0
                            volumeState.volume = client.serverStats.rawStatus.volume
                            handled = true
                        }
                        this.volumeKeyHandler = null
                        if (!tracking && touch != null && touch.state != PlayerState.Tracking) {
                            touch.changeState(PlayerState.TouchUp)
                            touch.changeState(PlayerState.Idle)
                        }
                    }
                }
                2 -> {
                    // Consumes the release only when a press in skip mode created the handler.
                    if (this.keyRepeatHandler != null) {
                        this.keyRepeatHandler = null
                        handled = true
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        return handled || super.onKeyUp(keyCode, event)
    }

    /**
     * Any shown dialog is dismissed and a new controller replaces the old one. The input shows the
     * original url when it differs from the url, otherwise the url, and an empty string when both
     * are null.
     */
    fun showOpenUrlDialog(href: PlayerStateHolder) {
        val server = this.server
        val previous = this.openUrlDialog
        previous?.dialog?.let {
            it.dismiss()
        }
        val controller = UrlQueueController(this, href)
        this.openUrlDialog = controller
        val callback = MultiPurposeHolder(14, this, controller)
        controller.input =
            (if (href.url as String? != href.originalUrl as String?) href.originalUrl as String? else href.url as String?) ?: ""
        // The controller's observer is moved from its previous connection to the current server;
        // with no server it observes nothing.
        val oldClient = controller.client
        if (server !== oldClient) {
            val observer = controller.observer
            oldClient?.removeObserver(observer)
            controller.client = server
            server?.addObserver(observer)
        }
        controller.dialogDelegate = callback
        controller.listener = EditTextWatcher(0, controller)
        // Stays true while the views are wired and their states set, and is set back to false
        // afterwards.
        controller.updating = true
        if (controller.dialog == null) {
            val layout =
                LayoutInflater.from(this).inflate(R.layout.open_url_dialog, null) as ViewGroup

            val editButton = layout.findViewById<CheckableImageView>(R.id.edit_button)
            if (editButton != null) {
                // The edit toggle starts checked when the request has no url.
                editButton.setChecked(TextUtils.isEmpty(href.url as String?))
                editButton.setOnCheckedChangeListener(ActionCallback(controller, 0))
            }
            controller.toggleView = editButton

            val cleanupButton = layout.findViewById<ImageView>(R.id.cleanup_button)
            cleanupButton?.setOnClickListener(ActionClickListener2(controller, 2))
            controller.clearView = cleanupButton

            val undoButton = layout.findViewById<ImageView>(R.id.undo_button)
            undoButton?.setOnClickListener(ActionClickListener2(controller, 3))
            controller.resetView = undoButton

            controller.titleView = layout.findViewById<TextView>(R.id.text)

            val editText = layout.findViewById<EditText>(R.id.edit)
            if (editText != null) {
                editText.addTextChangedListener(controller.listener)
                // Typed urls are limited to 1024 characters and passed through
                // PrintableInputFilter.
                editText.setFilters(
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(1024),
                        PrintableInputFilter()))
            }
            controller.urlInput = editText

            controller.statusView = layout.findViewById<TextView>(R.id.message)

            val playlistBox = layout.findViewById<AppCompatCheckBox>(R.id.is_playlist)
            if (playlistBox != null) {
                playlistBox.setOnClickListener(ActionClickListener2(controller, 4))
                playlistBox.setChecked(controller.isPlaylistUrl())
            }
            controller.appendCheckBox = playlistBox

            // Action views that the layout lacks are skipped, so the list holds at most two.
            val actionIDs = intArrayOf(R.id.action_1, R.id.action_2)
            for (id in actionIDs) {
                val action = layout.findViewById<CheckedTextView>(id) ?: continue
                controller.actionViews.add(action)
            }

            val builder = MaterialAlertDialogBuilder(this, 0)
            builder.setTitle(R.string.open_url_dialog_title)
            builder.setView(layout)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.setNeutralButton(R.string.menu_help, DialogClickHandler(0, controller))
            val titleHelper = DialogTitleHelper(builder)
            titleHelper.titleRes = R.string.open_url_dialog_title
            titleHelper.apply()

            val dialog = builder.create()
            dialog.setOnDismissListener(DismissListener(1, controller))

            (href.dialogState as Bundle?)?.let(dialog::onRestoreInstanceState)
            dialog.setOnShowListener(DialogShowHandler(0, controller))
            controller.dialog = dialog
            dialog.show()
        } else {
            controller.appendCheckBox?.setChecked(controller.isPlaylistUrl())
            controller.toggleView?.setChecked(TextUtils.isEmpty(href.url as String?))
        }

        controller.updating = false

        val prefs = WidgetHelpers.getSettings()
        val keys = prefs.keys
        // The controller follows the open-URL option and mode preferences through these
        // subscriptions.
        controller.primaryAction = prefs.subscribe(
            keys.openUrlOptionKey,
            ActionCallback(controller, 1)
        )
        controller.secondaryAction = prefs.subscribe(
            keys.openUrlModeKey,
            ActionCallback(controller, 2)
        )

        controller.syncTexts()
        controller.updateFieldButtons()
        controller.updateUi()
    }

    companion object {
        /**
         * Zero marks "no server" for every id read and default in this class.
         */
        const val UNSET_VALUE = 0

        @JvmStatic
        fun getServerIdFromIntent(intent: Intent?): Long {
            var serverId = UNSET_VALUE.toLong()
            intent?.let {
                if (Intent.ACTION_VIEW == it.action) {
                    return it.getLongExtra("mafa:server_id", UNSET_VALUE.toLong())
                } else if ("software.pelvivia.android.mpd.action.ACTION_OPEN_PLAYER" == it.action) {
                    serverId = it.getLongExtra("mafa:server_id", UNSET_VALUE.toLong())
                }
            }
            return serverId
        }
    }

    /**
     * Keeps the connection alive across a configuration change, with its own logging observer
     * attached while no activity observes it; onCleared detaches that observer and drops the
     * reference.
     */
    class BrowseViewModel : ViewModel() {
        @JvmField
        var server: MpdServer? = null
        @JvmField
        val observer = LoggingServerCallbacks()

        override fun onCleared() {
            val retained = server
            if (retained != null) {
                retained.removeObserver(observer)
            }
            server = null
        }
    }
}
