/*
 * Holds the state of one NSD discovery session shared by DiscoveryCallback and ResolveCallback:
 * the manager, multicast lock, service type, listener, result handler, the starting and active
 * flags, and a queue of found services awaiting resolution. Resolves run one at a time, with
 * resolvingCount raised to 1 in resolveNext and lowered again in ResolveCallback. stopDiscovery
 * ends discovery and releases the lock, and reset also drops the listener and handler. The
 * manager, lock, type, listener and handler are not assigned in this class.
 */
package app.ui4;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import app.common.UserAgent;

import java.util.ArrayList;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.NsdDiscoveryHandler;

public final class ServiceDiscovery {

    public static final int STATE_IDLE = 0;
    public final Context context;
    public NsdManager manager;
    public WifiManager.MulticastLock multicastLock;
    public String serviceType;
    public DiscoveryCallback discoveryListener;
    public NsdDiscoveryHandler callback;
    public boolean starting = false;
    public boolean active = false;

    public final ArrayList<NsdServiceInfo> pendingServices = new ArrayList<>();
    public int resolvingCount = 0;

    public ServiceDiscovery(Context context) {
        this.context = context;
    }


    /**
     * Maps NsdManager failure codes to string resources. 0 (FAILURE_INTERNAL_ERROR), 3
     * (FAILURE_ALREADY_ACTIVE) and 4 (FAILURE_MAX_LIMIT) get their own text. Any other code gets
     * the generic text with the number; for example, 7 formats discovery_error_code with 7.
     */
    public static String errorText(ServiceDiscovery discovery, int errorCode) {
        Context ctx = discovery.context;
        int id = 0;

        if (errorCode != 0) {
            if (errorCode != 3) {
                if (errorCode != 4) {
                    return ctx.getResources().getString(
                            R.string.discovery_error_code,
                            errorCode);
                }

                id = R.string.discovery_max_limit;
            } else {
                id = R.string.discovery_already_active;
            }
        } else {
            id = R.string.discovery_internal_error;
        }

        return ctx.getResources().getString(id);
    }

    public final void resolveNext() {
        // Without a manager nothing can be resolved, so queued services are discarded.
        if (manager == null) {
            pendingServices.clear();

            return;
        }

        // Only one resolve is in flight at a time, and services are taken in the order they were
        // found.
        if (resolvingCount == 0 && !pendingServices.isEmpty()) {
            NsdServiceInfo info = pendingServices.remove(0);
            resolvingCount++;
            String userAgent = UserAgent.USER_AGENT;
            manager.resolveService(info, new ResolveCallback(this));
        }
    }

    public final void stopDiscovery() {
        NsdManager mgr = this.manager;
        if (mgr != null) {
            DiscoveryCallback listener = this.discoveryListener;
            // stopServiceDiscovery is only called for a listener that was started or is running.
            if (listener != null && (starting || active)) {
                try {
                    mgr.stopServiceDiscovery(listener);
                } catch (Exception e) {
                    // the listener is not registered any more; clear the flags so reset() does not retry
                    starting = false;
                    active = false;
                    // reset calls stopDiscovery again. With both flags now false, that inner call
                    // skips the stop, releases the lock and clears it, so the outer call finds no
                    // lock left to release.
                    reset();
                }
            }
        }

        WifiManager.MulticastLock lock = multicastLock;
        if (lock != null) {
            lock.release();
            // The field is cleared after release so a later call does not release the same lock
            // again.
            multicastLock = null;
        }
    }

    /**
     * Does nothing when there is no manager, so in that case the listener, handler and lock are
     * kept.
     */
    public final void reset() {
        if (manager != null) {
            stopDiscovery();
            discoveryListener = null;
            callback = null;
        }
    }
}
