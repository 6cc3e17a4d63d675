package streamsupport

import android.content.Intent
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.streaming.HttpStreamingService
import widget.WidgetHelpers

/**
 * Starts HTTP streaming for a server that has it turned on, attached to that server. A server
 * with streaming off is left alone: the service stops itself when its server turns it off.
 */
object StreamingServiceHelper {

    @JvmStatic
    fun update(server: MpdServer?) {
        if (server == null) return
        val serverInfo = server.serverInfo
        if (!serverInfo.httpStreamingEnabled) return
        val context = MpdStandaloneApp.instance
        WidgetHelpers.startService(
            context,
            Intent(context, HttpStreamingService::class.java)
                .setAction("software.pelvivia.android.mpd.action.ATTACH")
                .putExtra("mafa:server_id", serverInfo.id)
        )
    }
}
