/*
 * Listener for a single NsdManager resolve started by ServiceDiscovery.resolveNext. A resolved
 * service is posted as message 4 to the NsdDiscoveryHandler, and a failure is logged and reported
 * through reportDiscoveryFailure. In both cases resolvingCount drops back and resolveNext is
 * called, so the next queued service starts resolving.
 */
package app.ui4;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import app.common.UserAgent;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.server.NsdDiscoveryHandler;

public final class ResolveCallback implements NsdManager.ResolveListener {
    public final ServiceDiscovery discovery;

    public ResolveCallback(ServiceDiscovery serviceDiscovery) {
        this.discovery = serviceDiscovery;
    }

    public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        Object[] args = new Object[2];
        args[0] = serviceInfo.getServiceType();
        args[1] = ServiceDiscovery.errorText(discovery, errorCode);

        // Locale.ENGLISH keeps the log text format the same whatever the device locale.
        Log.e("e1", String.format(Locale.ENGLISH, "Failed to resolve: '%1$s' failed: %2$s", args));
        NsdDiscoveryHandler callback = discovery.callback;
        if (callback != null) {
            callback.reportDiscoveryFailure(ServiceDiscovery.errorText(discovery, errorCode));
        }

        // The count is decremented before resolveNext, since resolveNext starts a new resolve only
        // when the count is 0.
        discovery.resolvingCount--;
        discovery.resolveNext();
    }

    public final void onServiceResolved(NsdServiceInfo serviceInfo) {
        String userAgent = UserAgent.USER_AGENT;
        NsdDiscoveryHandler callback = discovery.callback;
        if (callback != null) {
            Intrinsics.checkNotNullParameter(serviceInfo, "serviceInfo");
            callback.sendMessage(callback.obtainMessage(4, serviceInfo));
        }

        discovery.resolvingCount--;
        discovery.resolveNext();
    }
}
