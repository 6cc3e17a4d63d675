/*
 * Runnable that, while the owning discovery is Started and has seen at least one IPv6 result,
 * checks the discovery preference. When that preference is off or missing, it clears both
 * counters, stops discovery and marks a restart as requested. The four numeric fields are public
 * state shared with the owner, and toString only formats them. The Started state is checked again
 * just before stopping.
 */
package software.pelvivia.android.mpd.server;

import app.common.UserAgent;
import app.config.AppSettings;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public final class DiscoveryMonitor implements Runnable {
    public long startTime;
    public long lastTime;
    public int ipv4Count;
    public int ipv6Count;
    public final ServerDiscovery owner;

    public DiscoveryMonitor(ServerDiscovery owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final String toString() {
        return "DiscoveryMonitor { mStartTime = " + this.startTime + ", mLastTime = " + this.lastTime + ", mIPv4Count = " + this.ipv4Count + ", mIPv6Count = " + this.ipv6Count + " }";
    }


    @Override
    public void run() {
        ServiceState started = ServiceState.Started;
        ServerDiscovery discovery = this.owner;

        if (discovery.isInState(started)) {
            String tag;
            tag = UserAgent.USER_AGENT;
            if (this.ipv6Count > 0) {
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                AppSettings settings = WidgetHelpers.getClient();

                // A missing preference reads as false, so an unset key also stops discovery.
                if (!settings.prefs.getBoolean(settings.keys.discoveryKey, false)) {
                    this.ipv6Count = 0;
                    this.ipv4Count = 0;

                    if (discovery.isInState(started)) {
                        discovery.stopDiscovery();
                        discovery.startRequested = true;
                    }
                }
            }
        }
    }

}
