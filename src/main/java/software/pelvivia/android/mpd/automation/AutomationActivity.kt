/*
 * Runs an automation request inside a dialog-style activity. onCreate picks an IntentHandler from
 * the intent action and starts it. The handler then drives loadServers, connectToServer and the
 * finish methods. The server list is observed so that onServersLoaded reaches the handler once the
 * list is Loaded. onServerConnected passes the chosen MpdServer to the handler. The result starts
 * as RESULT_CANCELED; a failure either stays on screen as a message or is returned as RESULT_OK
 * with a "fail-reason" extra, depending on the automationShowErrors preference.
 */
package software.pelvivia.android.mpd.automation

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.automation.AutomationListener
import app.automation.SendCommandAction
import app.automation.ServerConfigAction
import app.automation.UnknownActionHandler

import app.intent.IntentHandler

import app.net.stream.HttpMessageReader

import app.status.StatusMessageType

import app.ui2.AlertDialogActivity

import java.util.Objects

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.MpdStateListener
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import software.pelvivia.android.mpd.server.ServerState

import widget.WidgetHelpers

class AutomationActivity: AlertDialogActivity(),
    MpdStateListener
{
    // Read once when the activity is constructed, defaulting to false; finishWithError uses it to
    // choose between showing the error and returning it to the caller.
    val reportFailures = WidgetHelpers.getClient().let { pref ->
        pref.prefs.getBoolean(pref.keys.automationShowErrors, false)
    }

    lateinit var intentHandler: IntentHandler
    lateinit var serverObserver: AutomationListener
    var server: MpdServer? = null
    lateinit var servers: ServerList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_intent_handler)
        // Until a handler finishes with a result, the activity reports cancel.
        setResult(initialResultCode)

        serverObserver = AutomationListener(this)
        
        val intent = intent
        // Two actions share ServerConfigAction and differ only in the third argument. Any other
        // action, including a null one, goes to UnknownActionHandler.
        intentHandler = when (intent.action) {
            "software.pelvivia.mafa.action.SELECT_SERVER" -> ServerConfigAction(intent, this, 1)
            "software.pelvivia.mafa.action.HTTP_STREAMING_CONFIG" -> ServerConfigAction(intent, this, 0)
            "software.pelvivia.mafa.action.MPD_COMMAND" -> SendCommandAction(intent, this, 4)
            else -> UnknownActionHandler(intent, this, 4)
        }
        intentHandler.start()
    }

    override fun onDestroy() {
        // servers is created lazily in loadServers, so it may never have been set; reading it
        // uninitialized would throw.
        if (::servers.isInitialized) {
            servers.detachObserver(this)
        }
        // Remove the observer so the server stops calling back into a destroyed activity.
        server?.let {
            it.removeObserver(serverObserver)
            server = null
        }
        super.onDestroy()
    }

    // The first call only creates the list and attaches this activity as observer, and the loaded
    // list arrives later through onStatusChanged. A later call hands the list over at once if it
    // is Loaded, and otherwise does nothing.
    fun loadServers() {
        if (isActivityGone) {
            return
        }
        if (!::servers.isInitialized) {
            servers = WidgetHelpers.getServerConnection()
            servers.attachObserver(this)
            return
        }
        if (servers.state == ServerState.Loaded) {
            intentHandler.onServersLoaded(servers)
        }
    }

    // Needs loadServers to have set servers first, or the lookup below throws. The server is
    // matched by the "host:port" text, for example "localhost:6600". A known server is reused,
    // with its password updated; an unknown one is added through servers.connectServer.
    fun connectToServer(host: String, pwd: String?, port: Int) {
        if (isActivityGone) {
            return
        }
        val address = "$host:$port"
        val info = servers.findByAddress(address)

        val found = if (info != null) WidgetHelpers.getApp().getServer(info) else null
        if (found != null) {
            val serverInfo = found.serverInfo
            // A null pwd is compared as null, so a stored "" still counts as different and is
            // rewritten as "", which leaves it unchanged.
            if (serverInfo.password != pwd) {
                serverInfo.password = pwd ?: ""
            }
            server = found
            // The observer is added before any connect call, so the connected callback cannot be
            // missed. Already connected proceeds now, idle starts connecting, and connecting just
            // waits.
            found.addObserver(serverObserver)
            if (found.isConnected) {
                onServerConnected()
                return
            }
            if (!found.isConnecting) {
                showFormatted(StatusMessageType.Info, R.string.message_connecting_mpd_server, address)
                found.connect()
                return
            }
            showFormatted(StatusMessageType.Info, R.string.message_waiting_for_mpd_server_connection, address)
            return
        }

        // This branch never assigns server, so a later onServerConnected call would end in the
        // invalid-state error.
        showFormatted(StatusMessageType.Info, R.string.message_adding_mpd_server, address)
        if (!isActivityGone) {
            val newInfo = ServerInfo().apply {
                this.host = host
                this.port = port
                this.password = pwd ?: ""
            }
            servers.connectServer(newInfo, HttpMessageReader(this, host, port, pwd), null)
        }
    }

    fun onServerConnected() {
        if (isActivityGone) {
            return
        }
        // finishWithError returns Unit, so this elvis both reports the missing server and leaves
        // the method.
        val server = server ?: return finishWithError(getString(R.string.message_invalid_state))
        showFormatted(StatusMessageType.Info, R.string.message_connected_mpd_server, server.serverInfo.hostAndPort)
        intentHandler.onClientConnected(server)
    }

    override fun showMessage(type: StatusMessageType, message: String) {
        if (isActivityGone) {
            return
        }
        // The message type is dropped; the two-argument overload receives android.R.string.cancel
        // together with the text.
        showMessage(android.R.string.cancel, message)
    }

    override fun showFormatted(type: StatusMessageType, resId: Int, vararg args: Any) {
        // Every formatted message is shown as Info, whatever type is passed in.
        showMessage(StatusMessageType.Info, getString(resId, *args))
    }

    fun finishWithFormattedError(resId: Int, vararg args: Any?) {
        finishWithError(getString(resId, *args))
    }

    fun finishWithError(reason: String) {
        Objects.toString(intent)
        if (isActivityGone) {
            return
        }
        // The error stays on screen; the activity is not finished and the result keeps whatever
        // was set before.
        if (reportFailures) {
            showMessage(StatusMessageType.Error, reason)
            return
        }
        // A failure still returns RESULT_OK, so callers must check the "fail-reason" extra rather
        // than the result code.
        val result = Intent().apply {
            putExtra("fail-reason", reason)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    fun finishWithResult(intent: Intent) {
        intent.toString()
        if (isActivityGone) {
            return
        }
        setResult(Activity.RESULT_OK, intent)
        // If finish throws, the same intent is reused: its "response" extra is removed, the
        // exception message becomes "fail-reason", and finish is tried once more with no catch.
        try {
            finish()
        } catch (ex: Exception) {
            intent.apply {
                removeExtra("response")
                putExtra("fail-reason", ex.message)
                setResult(Activity.RESULT_OK, this)
            }
            finish()
        }
    }

    // True once finishing has begun or the activity is destroyed; guards the entry points against
    // callbacks that arrive late.
    val isActivityGone: Boolean
        get() = isFinishing || isDestroyed

    override fun onItemAdded(serverInfo: ServerInfo) { /* ignore */ }
    override fun onItemRemoved(serverInfo: ServerInfo) { /* ignore */ }
    override fun onItemUpdated(serverInfo: ServerInfo) { /* ignore */ }
    override fun onStatusChanged(servers: ServerList) {
        // States other than Loaded are ignored; a later status change delivers the list.
        if (isActivityGone || servers.state != ServerState.Loaded) {
            return
        }
        intentHandler.onServersLoaded(servers)
    }

    companion object {
        const val initialResultCode = Activity.RESULT_CANCELED
    }
}
