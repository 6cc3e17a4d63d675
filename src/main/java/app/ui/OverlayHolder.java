package app.ui;

import software.pelvivia.android.mpd.view.VolumeTouchOverlayView;

/**
 * Holds one overlay view, assigned once in the constructor.
 */
public final class OverlayHolder {

    public final VolumeTouchOverlayView overlay;

    public OverlayHolder(VolumeTouchOverlayView overlay2) {
        overlay = overlay2;
    }
}
