/*
 * Saves a ServerInfo to the server repository and brings in-memory state in line with the result.
 * addServer inserts the server; on success it stores the new id, appends the server to
 * registry.servers and notifies the registry and listener, and on error it reports the server as
 * removed. updateServer writes the changes and, on RepoUpdated, copies them into the cached entry
 * and the app's matching server. ServerSaveCoroutine wraps either call as a function a
 * CoroutineScope can run, with the mode chosen by its constructor.
 */
package software.pelvivia.android.mpd.server

import android.util.Log
import app.db.server.ErrorResult
import app.db.server.IdResult
import app.db.server.RepoUpdated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import software.pelvivia.android.mpd.R
import app.status.AppStatusManager
import app.status.StatusMessageType
import widget.WidgetHelpers
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

internal suspend fun addServer(
        registry: ServerList, itemListener: ServerInfoListener,
        title: ServerInfo, showToast: AppStatusManager?) {
    // Only the database call runs on registry.updates; the handling below resumes on the caller's
    // context.
    val result = withContext(registry.updates) { registry.database.getServerRepository().insertServer(title) }
    when (result) {
        is ErrorResult -> {
            itemListener.onServerRemoved(title)
            showToast?.addFormattedMessage(StatusMessageType.Error,
                    R.string.app_status_server_add_failed)
        }
        is IdResult -> {
            title.id = result.id
            // Appending under the list's monitor serializes it with any other code that
            // synchronizes on the same list.
            synchronized(registry.servers) {
                registry.servers += title
            }
            registry.notifyServerAdded(title)
            itemListener.onServerAdded(title)
            showToast?.addFormattedMessage(StatusMessageType.Info,
                    R.string.app_status_server_added)
        }
        else -> Log.e("s2", "unexpected result $result")
    }
}

internal suspend fun updateServer(
        registry: ServerList, server: ServerInfo,
        itemListener: ServerInfoListener?, showToast: AppStatusManager?) {
    val result = withContext(registry.updates) { registry.database.getServerRepository().updateServer(server) }
    // Only RepoUpdated counts. Any other result is reported as a failed update.
    if (result is RepoUpdated) {
        // If no cached entry has this id, the copy is skipped, but the notifications below still
        // run.
        registry.findById(server.id)?.copyFrom(server)
        registry.notifyServerUpdated(server)
        WidgetHelpers.getApp().findServer(server.id)?.updateServerInfo(server)
        // Success is reported through onServerAdded, the same callback used after an insert.
        itemListener?.onServerAdded(server)
        showToast?.addFormattedMessage(StatusMessageType.Info,
                R.string.app_status_server_updated)
    } else {
        itemListener?.onServerRemoved(server)
        showToast?.addFormattedMessage(StatusMessageType.Error,
                R.string.app_status_server_update_failed)
    }
}

/**
 * The coroutine body launched on a ServerList scope: addServer with the listener before the
 * server, updateServer with the server first (the listener may be null there). The last
 * argument, a completion, is not used (the callers pass null).
 */
class ServerSaveCoroutine private constructor(
        private val registry: ServerList, private val server: ServerInfo,
        private val listener: ServerInfoListener?, private val status: AppStatusManager?,
        private val add: Boolean) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    constructor(registry: ServerList, listener: ServerInfoListener, server: ServerInfo,
                status: AppStatusManager?, completion: Continuation<*>?) :
            this(registry, server, listener, status, true)

    constructor(registry: ServerList, server: ServerInfo, listener: ServerInfoListener?,
                status: AppStatusManager?, completion: Continuation<*>?) :
            this(registry, server, listener, status, false)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        // add is true only through the add constructor, whose listener parameter is non-null, so
        // the !! cannot fail.
        val block: suspend () -> Unit = {
            if (add) addServer(registry, listener!!, server, status)
            else updateServer(registry, server, listener, status)
        }
        // Starts the block on the current thread with the given completion. It returns
        // COROUTINE_SUSPENDED if the block suspends at withContext, otherwise the block's result.
        return block.startCoroutineUninterceptedOrReturn(completion)
    }
}
