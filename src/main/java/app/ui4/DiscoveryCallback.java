/*
 * Receives NsdManager discovery events and relays them into the shared ServiceDiscovery state.
 * Found services of the configured type are queued in pendingServices and resolved one at a time
 * through resolveNext. Lost, started and stopped events become messages 5, 2 and 3 on the
 * NsdDiscoveryHandler when one is set, and failures are reported through reportDiscoveryFailure
 * with text from errorText. The starting and active flags it updates decide whether
 * ServiceDiscovery.stopDiscovery issues a stop call.
 */
package app.ui4;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import app.common.UserAgent;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.server.NsdDiscoveryHandler;

public final class DiscoveryCallback implements NsdManager.DiscoveryListener {
    public final ServiceDiscovery discovery;

    public DiscoveryCallback(ServiceDiscovery serviceDiscovery) {
        this.discovery = serviceDiscovery;
    }

    public final void onServiceFound(NsdServiceInfo serviceInfo) {
        String userAgent = UserAgent.USER_AGENT;
        // A found service with no type is dropped without being queued or logged.
        if (serviceInfo.getServiceType() == null) {
            return;
        }

        // This is a prefix match, so a reported type with further characters after the configured
        // serviceType is still queued.
        if (serviceInfo.getServiceType().startsWith(this.discovery.serviceType)) {
            this.discovery.pendingServices.add(serviceInfo);
            // resolveNext starts a resolve only when none is in flight, so this call may just
            // leave the service waiting in the queue.
            this.discovery.resolveNext();
        } else {
            Log.w("e1", String.format("Service found with different name: '%1$s' != '%2$s'", discovery.serviceType, serviceInfo.getServiceType()));
        }
    }

    public final void onServiceLost(NsdServiceInfo serviceInfo) {
        String userAgent = UserAgent.USER_AGENT;
        NsdDiscoveryHandler handler = discovery.callback;
        if (handler != null) {
            Intrinsics.checkNotNullParameter(serviceInfo, "serviceInfo");
            // The lost service is posted as the message object without being resolved first.
            handler.sendMessage(handler.obtainMessage(5, serviceInfo));
        }
    }

    public final void onDiscoveryStarted(String serviceType) {
        String userAgent = UserAgent.USER_AGENT;
        discovery.starting = false;
        discovery.active = true;
        NsdDiscoveryHandler handler = discovery.callback;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    public final void onDiscoveryStopped(String serviceType) {
        String userAgent = UserAgent.USER_AGENT;
        discovery.starting = false;
        discovery.active = false;
        NsdDiscoveryHandler handler = discovery.callback;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        // stopDiscovery runs while starting is still true, which makes it call
        // stopServiceDiscovery and release the multicast lock. Clearing starting first would skip
        // the stop call.
        Log.e("e1", "Start discovery failed: " + ServiceDiscovery.errorText(discovery, errorCode));
        discovery.stopDiscovery();
        discovery.starting = false;
        NsdDiscoveryHandler handler = discovery.callback;
        if (handler != null) {
            handler.reportDiscoveryFailure(ServiceDiscovery.errorText(discovery, errorCode));
        }
    }

    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
        Log.e("e1", "Stop discovery failed: " + ServiceDiscovery.errorText(discovery, errorCode));
        // Both flags are cleared so a later stopDiscovery or reset does not try to stop this
        // listener again.
        discovery.starting = false;
        discovery.active = false;
        NsdDiscoveryHandler handler = discovery.callback;
        if (handler != null) {
            handler.reportDiscoveryFailure(ServiceDiscovery.errorText(discovery, errorCode));
        }
    }
}
