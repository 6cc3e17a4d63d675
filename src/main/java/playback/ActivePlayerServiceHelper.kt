package playback

import android.content.Context
import android.content.Intent

/**
 * Points a running active-player service at the server the browse activity shows. The service
 * listens for ATTACH broadcasts while it runs; with no service running nothing happens, so the
 * notification is not started from here.
 */
object ActivePlayerServiceHelper {

    @JvmStatic
    fun update(context: Context, serverId: Long) {
        context.sendBroadcast(
            Intent("software.pelvivia.android.mpd.action.ATTACH")
                .setPackage(context.packageName)
                .putExtra("mpd_server_id", serverId)
        )
    }
}
