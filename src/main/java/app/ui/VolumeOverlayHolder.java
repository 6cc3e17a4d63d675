package app.ui;

import software.pelvivia.android.mpd.view.VolumeTouchOverlayView;

/**
 * Holds one overlay view, assigned once in the constructor.
 */
public final class VolumeOverlayHolder {
    public final VolumeTouchOverlayView view;

    public VolumeOverlayHolder(VolumeTouchOverlayView v) {
        this.view = v;
    }
}
