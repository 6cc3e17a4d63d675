/*
 * Handles a launcher shortcut by turning the MpdUri string from its intent into a server object
 * and running the replace-queue action on it. onCreate checks the intent, reports the shortcut as
 * used and observes the server list, leaving the rest to onStatusChanged. That callback finds the
 * server, connects if needed, and calls resolveShortcut once connected, which either loads the
 * MpdObject under an AlbumArtObserver or goes straight to openReplaceQueue. onDestroy releases
 * each observer and the action manager it set up. The list-view methods of ActionContext return
 * null or false or do nothing, so the activity acts only as a dialog.
 */
package software.pelvivia.android.mpd.launcher

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.pm.ShortcutManagerCompat
import app.db.server.MpdUri
import app.status.StatusMessageType
import app.ui2.AlertDialogActivity
import app.ui3.ActionDialogManager
import actions.ActionContext
import decoding.AlbumArtObserver
import observers.MpdObserverAdapter
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.ListItemType
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.panes.MpdPanesContent
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.MpdStateListener
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList

class ShortcutHandlerActivity : AlertDialogActivity(), ActionContext, MpdStateListener {
	private var serverConnection: MpdServer? = null
	private var mpdObject: MpdObject? = null
	private var mpdObserver: AlbumArtObserver? = null
	private lateinit var mMpdServers: ServerList
	private var serverListener: MpdObserverAdapter? = null
	private var shortcutUri: String? = null
	private var mpdUri: MpdUri? = null
	private var replaceAction: ActionDialogManager? = null
	private var active = true
	/**
	 * Records whether attachObserver ran, so onDestroy detaches only after a matching attach.
	 */
	private var registeredWithServers = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val intent = intent
		if (intent == null) {
			Log.e(TAG, "onCreate: intent is null - nothing can be done")
			finish()
			return
		}
		// The same extra serves as the shortcut id reported to ShortcutManagerCompat and, below,
		// as the MpdUri string.
		val shortcutId = intent.getStringExtra("mpd_shortcut_uri")
		if (shortcutId == null) {
			Log.e(TAG, "onCreate: shortcut id is null - nothing can be done")
			finish()
			return
		}
		ShortcutManagerCompat.reportShortcutUsed(this, shortcutId)
		setTitle(R.string.title_shortcut_handler)
		mMpdServers = MpdStandaloneApp.getServerConnection()
		serverListener = MpdObserverAdapter(this)
		val action = intent.action
		if (action == null) {
			Log.e(TAG, "Launched without action")
		} else if (action == "software.pelvivia.android.mpd.action.LOAD_MPD_SHORTCUT") {
			val uri = intent.getStringExtra("mpd_shortcut_uri")
			if (uri != null) {
				shortcutUri = uri
				mMpdServers.attachObserver(this)
				registeredWithServers = true
				return
			}
			Log.e(TAG, "Intent missing shortcut uri")
			showMessageRes(R.string.invalid_mpd_uri)
			return
		} else {
			Log.e(TAG, "Unknown action: $action")
		}
		// A null or unknown action ends the activity at once without showing anything.
		finish()
	}

	/**
	 * Each release is guarded by a null check or flag, because onCreate can finish before any
	 * observer, server or action manager was set up.
	 */
	override fun onDestroy() {
		active = false
		val obj = mpdObject
		if (obj != null) {
			val observer = mpdObserver
			if (observer != null) {
				obj.unregisterObserver(observer)
				mpdObserver = null
			}
			mpdObject = null
		}
		if (registeredWithServers) {
			mMpdServers.detachObserver(this)
			registeredWithServers = false
		}
		serverConnection?.let { client ->
			serverListener?.let { listener ->
				client.removeObserver(listener)
				serverListener = null
			}
			serverConnection = null
		}
		replaceAction?.let {
			it.cancelAll()
			replaceAction = null
		}
		super.onDestroy()
	}

	override fun getSettings() = MpdStandaloneApp.client

	override fun showMessage(
		type: StatusMessageType,
		message: String
	) {
		// Info messages close the activity after a short delay; other types stay open with a Close
		// button so the user can read them.
		if (type == StatusMessageType.Info) {
			showMessage(android.R.string.ok, message)
			finishLater()
		} else {
			showMessage(R.string.title_close, message)
		}
	}

	override fun showError(
		reason: String?,
		resId: Int,
		vararg args: Any?
	) {
		// A null reason is appended as the text "null", giving for example "<resource text>:
		// null".
		showMessage(R.string.title_close,
			getString(resId, *args) + ": " + reason)
	}

	override fun showStatus(
		type: StatusMessageType,
		resId: Int,
		vararg args: Any?
	) {
		if (type == StatusMessageType.Info) {
			showMessage(android.R.string.ok, getString(resId, *args))
			finishLater()
		} else {
			showMessage(R.string.title_close, getString(resId, *args))
		}
	}

	override fun setBusy(busy: Boolean) {}

	override fun dismissDialog2() = dismissDialog()

	override fun openPlaylistView(
		mpdUri: MpdUri,
		state: Bundle?
	) {}

	override fun getSelectedObject(): MpdObject? = null

	override fun getItems(): MutableList<MpdObject>? = null

	override fun isSelectable(o: MpdObject?) = false

	override fun canRename(mpdObject: MpdObject?) = false

	override fun canDelete(o: MpdObject?) = false

	override fun openItem(meta: ListItemType) {}

	// Closes the activity shortly after an info message has been shown
	private fun finishLater() {
		// Waits 1200 ms on the main looper, so the message stays visible briefly before finish
		// runs.
		Handler(Looper.getMainLooper())
			.postDelayed({ finish() }, 1200)
	}

	override fun onItemAdded(serverInfo: ServerInfo) {}

	override fun onItemRemoved(serverInfo: ServerInfo) {}

	override fun onItemUpdated(serverInfo: ServerInfo) {}

	override fun onStatusChanged(connection: ServerList?) {
		// Already set up by an earlier status change: the connection's onConnected resolves it.
		if (serverConnection != null) {
			return
		}
		// Stays false on every error and while connecting or loading, so the dialog stays open;
		// here it only becomes true when no shortcut URI was stored.
		var success = false
		val uri = shortcutUri
		if (uri == null) {
			success = true
		} else {
			val u = MpdUri(uri)
			if (!u.isValid) {
				Log.e(TAG, "Invalid shortcut uri: $uri")
				showMessageRes(R.string.invalid_mpd_uri)
			} else {
				mpdUri = u
				val serverId = u.serverId
				val server = MpdStandaloneApp.getApp().findServerById(serverId)
				if (server == null) {
					Log.e(TAG, "Server no longer exists: $serverId")
					showMessageRes(R.string.mpd_server_missing)
				} else {
					serverConnection = server
					serverListener?.let {
						server.addObserver(it)
					}
					// Resolves now if already connected; otherwise it starts connect and shows a
					// connecting message in the meantime.
					if (server.isConnected) {
						success = resolveShortcut()
					} else {
						server.connect()
						showMessageRes(R.string.connection_test_state_connecting)
					}
				}
			}
		}
		if (success) {
			finish()
		}

	}

	/**
	 * Returns true only when mpdUri or serverConnection is missing, meaning nothing is left to do.
	 * Otherwise it returns false so the caller keeps the activity open while the object loads, the
	 * action runs or an error is shown.
	 */
	fun resolveShortcut(): Boolean {
		val u = mpdUri
		val server = serverConnection
		if (u == null || server == null) {
			return true
		}
		val obj = MpdObject.create(u)
		mpdObject = obj
		if (obj == null) {
			Log.e(TAG, "Invalid shortcut uri: $u")
			showMessageRes(R.string.invalid_mpd_uri)
		} else if (!obj.isLoaded) {
			// Registered before load is called, so the observer is already in place when loading
			// starts.
			mpdObserver = AlbumArtObserver(0, this, server)
			obj.registerObserver(mpdObserver!!)
			obj.load()
			showMessageRes(R.string.shortcut_action_loading)
		} else if (obj.isLoaded) {
			openReplaceQueue(obj, server)
		}
		return false
	}

	fun openReplaceQueue(
		obj: MpdObject,
		server: MpdServer
	) {
		// getClientHelper returns this manager, so it has to exist before invokeAction runs with
		// this activity as its context.
		replaceAction = ActionDialogManager(server, this, this)
		if (!obj.invokeAction(this, R.id.action_replace)) {
			Log.e(TAG, "Mpd object does not support the replace queue action: $mpdUri")
			showMessageRes(R.string.invalid_mpd_uri)
		} else {
			// The layout is requested again because the new text may change the dialog's size.
			messageView?.let {
				it.setText(R.string.shortcut_action_sending)
				contentView?.requestLayout()
			}
		}
	}

	override fun getClientHelper() = replaceAction

	override fun openPane(
		type: MpdPanesContent,
		forPlayback: Boolean
	) {}

	companion object {
		private const val TAG = "ShortcutHandlerActivity"

		const val NO_ERROR_HINT: Int = 0
	}
}
