package app.notify;

import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;

/**
 * The kind value fixes the routing for the listener's whole life. With kind 0, a load-state change
 * goes to start and an object change goes to pause. Any other kind sends them to skip and stop.
 */
public final class TrackListener implements MpdObjectObserver {
    public final int kind;

    public TrackListener(int kind) {
        this.kind = kind;
    }

    private final void onTrackPause(MpdObject mpdObject) {
    }

    private final void onTrackSkip(MpdObject mpdObject) {
    }

    @Override // software.pelvivia.android.mpd.data.MpdObjectObserver
    public final void onLoadStateChanged(MpdObject mpdObject) {
        switch (this.kind) {
            case 0:
                onTrackStart(mpdObject);
                return;
            default:
                onTrackSkip(mpdObject);
                return;
        }
    }

    @Override // software.pelvivia.android.mpd.data.MpdObjectObserver
    public final void onObjectChanged(MpdObject mpdObject) {
        switch (this.kind) {
            case 0:
                onTrackPause(mpdObject);
                return;
            default:
                onTrackStop(mpdObject);
                return;
        }
    }

    private final void onTrackStart(MpdObject mpdObject) {
    }

    private final void onTrackStop(MpdObject mpdObject) {
    }
}
