package app.streaming;

import java.util.ArrayList;

import software.pelvivia.android.mpd.client.MpdHttpStreamingConfig;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;

import app.ui4.ObserverList;

/**
 * Holds the configs that are told when the HTTP streaming service changes.
 */
public final class ConfigBroadcaster extends ObserverList {
    public final HttpStreamingService service;

    public ConfigBroadcaster(HttpStreamingService svc) {
        this.service = svc;
    }

    public final void add(MpdHttpStreamingConfig config) {
        register(config);
    }

    public final void remove(MpdHttpStreamingConfig config) {
        unregister(config);
    }

    /**
     * The copy is taken under the listeners lock, but callbacks run outside it, so one may
     * register or unregister without blocking.
     */
    public final void applyConfigs() {
        // work on a copy so registered configs may change while being notified
        ArrayList<MpdHttpStreamingConfig> list;
        synchronized (listeners) {
            list = new ArrayList<>(listeners);
        }
        for (MpdHttpStreamingConfig config : list)
            config.onHttpServiceUpdate();
    }
}
