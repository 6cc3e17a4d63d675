package network

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import software.pelvivia.android.mpd.streaming.HttpStreamingService

/**
 * Default-network callback of HttpStreamingService (kind 3). The streaming rules depend on the
 * network (NetRestrictions, the Wi-Fi rule), so a network coming or going reconciles the player.
 * The callback runs on the connectivity thread; the refresh is posted to the main thread.
 */
class NetworkStateCallback(private val kind: Int, private val service: HttpStreamingService) :
    ConnectivityManager.NetworkCallback() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onAvailable(network: Network) {
        handler.post { service.refreshPlayback() }
    }

    override fun onLost(network: Network) {
        handler.post { service.refreshPlayback() }
    }
}
