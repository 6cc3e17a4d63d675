/*
 * Receives the binding callbacks for the HTTP streaming service and mirrors them into one
 * MpdHttpStreamingConfig. On connect it wraps the service in a DialogHost, registers the config as
 * a server listener, marks the binding Bound and attaches the service to the config's server if
 * there is one. A binder of another type marks the binding BindingFailed instead. Disconnect and a
 * dead binding undo this state, and each path except onNullBinding ends by refreshing the config's
 * summary.
 */
package app.ui2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.common.UserAgent;
import app.imageloader.DialogHost;
import software.pelvivia.android.mpd.client.MpdHttpStreamingConfig;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;
import app.streaming.StreamingBinder;

public final class HttpStreamingConnection implements ServiceConnection {
    public final MpdHttpStreamingConfig config;

    public HttpStreamingConnection(MpdHttpStreamingConfig config) {
        this.config = config;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        MpdHttpStreamingConfig config = this.config;
        String userAgent = UserAgent.USER_AGENT;
        // The system does not revive a dead binding, so it is unbound here before the summary is
        // refreshed.
        config.unbindStreamingService();
        config.updateSummary();
    }

    @Override
    public void onNullBinding(ComponentName name) {
        config.unbindStreamingService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        String userAgent = UserAgent.USER_AGENT;
        if (service instanceof StreamingBinder) {
            StreamingBinder binder = (StreamingBinder) service;

            HttpStreamingService streamingService = binder.service;
            DialogHost serviceHost = new DialogHost(14, streamingService);

            streamingService.serverListeners.add(this.config);
            this.config.streamingService = serviceHost;
            this.config.bindingState = BindingState.Bound;
            MpdServer server = this.config.getServer();

            // With no server yet, the service stays bound but is attached to none.
            if (server != null) {
                DialogHost current = this.config.streamingService;
                if (current != null) {
                    int flags = HttpStreamingService.DEFAULT_FLAGS;
                    ((HttpStreamingService) current.target).attachToServer(server);
                }
            }
        } else {
            this.config.bindingState = BindingState.BindingFailed;
        }

        this.config.updateSummary();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        String userAgent = UserAgent.USER_AGENT;
        MpdHttpStreamingConfig config = this.config;
        // The null check covers a disconnect after a connect that stored no service host.
        DialogHost serviceHost = config.streamingService;
        if (serviceHost != null) {
            ((HttpStreamingService) serviceHost.target).serverListeners.remove(config);
            config.streamingService = null;
        }

        // Only serviceBound is cleared here; bindingState keeps its last value.
        config.serviceBound = false;
        config.updateSummary();
    }
}
