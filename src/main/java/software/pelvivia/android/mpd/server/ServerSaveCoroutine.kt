package software.pelvivia.android.mpd.server

import android.util.Log
import app.db.server.ErrorResult
import app.db.server.IdResult
import db.SuccessResult
import kotlinx.coroutines.withContext
import software.pelvivia.android.mpd.R
import app.status.AppStatusManager
import app.status.StatusMessageType
import widget.WidgetHelpers

/**
 * Inserts on the registry's update context. On success the server gets its new id and joins the
 * in-memory list before any listener hears of it.
 */
internal suspend fun addServer(
        registry: ServerList, itemListener: ServerInfoListener,
        title: ServerInfo, showToast: AppStatusManager?) {
    val result = withContext(registry.updates) { registry.insert(title) }
    when (result) {
        is ErrorResult -> {
            // On insert failure the listener is told the server was removed.
            itemListener.onServerRemoved(title)
            showToast?.addFormattedMessage(StatusMessageType.Error,
                    R.string.app_status_server_add_failed)
        }
        is IdResult -> {
            // The id is set before the server is listed or announced, since later lookups such as
            // findById go by id.
            title.id = result.value
            // Only the append is locked; notifications run outside the lock.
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
    val result = withContext(registry.updates) { registry.update(server) }
    // Only a SuccessResult counts. Any other result is reported as a failed update.
    if (result is SuccessResult) {
        registry.findById(server.id)?.updateFrom(server)
        registry.notifyServerUpdated(server)
        WidgetHelpers.getApp().findServer(server.id)?.updateServerInfo(server)
        // onServerAdded also signals a successful update.
        itemListener?.onServerAdded(server)
        showToast?.addFormattedMessage(StatusMessageType.Info,
                R.string.app_status_server_updated)
    } else {
        itemListener?.onServerRemoved(server)
        showToast?.addFormattedMessage(StatusMessageType.Error,
                R.string.app_status_server_update_failed)
    }
}
