package coroutines

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import software.pelvivia.android.mpd.appwidget.MpdWidgetService

/**
 * Default-network callback of MpdWidgetService (kind 2). A network coming or going can make the
 * widgets' servers reachable or not, so every widget is scheduled for an update. The callback
 * runs on the connectivity thread; the update is posted to the main thread.
 */
class PreferencePages(private val kind: Int, private val service: MpdWidgetService) :
    ConnectivityManager.NetworkCallback() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onAvailable(network: Network) {
        handler.post { service.updateAllWidgets() }
    }

    override fun onLost(network: Network) {
        handler.post { service.updateAllWidgets() }
    }
}
