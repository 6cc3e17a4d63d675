/*
 * Turns network service discovery events, sent as Messages with codes 1 to 5, into updates on a
 * ServerDiscovery owner. Codes 1 to 3 set the discovery state, and a failure also releases the
 * owner. Each resolved address may be handed to an AddressProber on the app's executor. Every
 * address is also counted as IPv4 or IPv6 on the owner's poll task and pushes that task's 6 second
 * timer back. A lost service removes matching new, unconnected server items, but only while the
 * owner's lifecycle is at least STARTED.
 */
package software.pelvivia.android.mpd.server

import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.os.Message
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Lifecycle
import app.common.UserAgent
import android.os.ext.SdkExtensions
import app.ui2.ServerItem2
import app.ui4.ServiceDiscovery
import app.ui4.WeakOwnerHandler
import widget.WidgetHelpers

class NsdDiscoveryHandler(owner: Any) : WeakOwnerHandler(owner) {
    @JvmField var listener: ServiceDiscovery? = null

    override fun dispatch(message: Message, owner: Any) {
        owner as ServerDiscovery

        when (message.what) {
            1 -> {  // discovery failed
                owner.state = ServiceState.Failed
                owner.release()
            }
            2 -> {  // discovery started
                owner.state = ServiceState.Started
            }
            3 -> {  // discovery stopped
                owner.state = ServiceState.Stopped
            }
            4 -> {  // service resolved
                val serviceInfo = message.obj as NsdServiceInfo
                val serviceName = serviceInfo.serviceName
                // hostAddresses is used only on API 30 or later with Tiramisu extension level 7 or
                // more. Otherwise the single host is wrapped in a list, and the null check below
                // covers a missing host.
                val addresses = if (Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU) >= 7) {
                    serviceInfo.hostAddresses
                } else {
                    listOf(serviceInfo.host)
                }
                addresses.toString()
                for (address in addresses) {
                    if (serviceName != null && address != null) {
                        val port = serviceInfo.port
                        // A 16-byte raw address is IPv6. Four-byte IPv4 addresses always get
                        // probed.
                        var remote: Boolean = (address.address?.size == 16)
                        // IPv6 addresses are only probed when enabled in the settings
                        if (!remote || WidgetHelpers.getClient().let { it.preferences.getBoolean(it.keys.allowIPv6, false) }) {
                            UserAgent.USER_AGENT
                            WidgetHelpers.getApp().executeAsync(AddressProber(serviceName, address, port, owner))
                        }
                        // Counting and the timer run for every non-null address, whether it was
                        // probed or not, so skipped IPv6 addresses still count.
                        val monitor = owner.pollTask
                        val handler = monitor.owner.handler
                        monitor.lastTime = SystemClock.elapsedRealtime()
                        if (remote) {
                            monitor.ipv6Count++
                        } else {
                            monitor.ipv4Count++
                        }
                        // restart the 6 second timeout
                        handler.removeCallbacks(monitor)
                        // Removing first keeps a single pending run. For example, addresses
                        // resolved at 0 s and 4 s make the monitor run at 10 s, not at 6 s.
                        handler.postDelayed(monitor, 6000L)
                    }
                }
            }
            5 -> {  // service lost
                val serviceInfo = message.obj as NsdServiceInfo
                val serviceName = serviceInfo.serviceName
                if (owner.owner.lifecycle.currentState >= Lifecycle.State.STARTED) {
                    val serverItems = owner.owner.mServerItems
                    // Matches are collected first and removed afterwards, so the list is not
                    // changed while it is being indexed.
                    val discovered: MutableList<ServerItem2> = ArrayList()
                    for (i in 0 until serverItems.size()) {
                        val item = serverItems.get(i) as ServerItem2
                        if (item.isNew() && item.serverInfo.name == serviceName) {
                            if (item.connectionState != ConnectionState.Connected) {
                                discovered.add(item)
                            }
                        }
                    }
                    for (item in discovered) {
                        item.disconnect()
                        serverItems.remove(item)
                    }
                }
            }
        }
    }

    /**
     * Logs a discovery failure and passes it to this handler, which marks discovery as failed.
     * @param failMsg description of the failure
     */
    fun reportDiscoveryFailure(failMsg: String) {
        Log.e("z1", "onDiscoveryFailure: $failMsg")
        sendMessage(obtainMessage(1, failMsg))
    }
}
