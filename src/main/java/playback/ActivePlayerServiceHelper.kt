package playback

import android.content.Context
import android.content.Intent
import software.pelvivia.android.mpd.notification.MpdActivePlayerService
import widget.WidgetHelpers

/**
 * Points the active-player service at the server the browse activity shows. A running service
 * (also one restored at boot) listens for ATTACH broadcasts; with the active player notification
 * on (unset counts as on) the service is also started with ATTACH, which brings its notification
 * up.
 */
object ActivePlayerServiceHelper {

    @JvmStatic
    fun update(context: Context, serverId: Long) {
        val settings = WidgetHelpers.getClient()
        if (settings.preferences.getBoolean(settings.keys.activePlayerNotification, true)) {
            start(context, serverId)
        }
        context.sendBroadcast(
            Intent("software.pelvivia.android.mpd.action.ATTACH")
                .setPackage(context.packageName)
                .putExtra("mpd_server_id", serverId)
        )
    }

    // Starts the service attached to the server; id 0 is the most recent server.
    @JvmStatic
    fun start(context: Context, serverId: Long) {
        WidgetHelpers.startService(
            context,
            Intent(context, MpdActivePlayerService::class.java)
                .setAction("software.pelvivia.android.mpd.action.ATTACH")
                .putExtra("mpd_server_id", serverId)
        )
    }
}
