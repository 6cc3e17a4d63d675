package app.ui;

import com.google.android.material.slider.Slider;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.view.VolumeTouchOverlayView;

/**
 * Holds one overlay view, assigned once in the constructor.
 */
public final class OverlayHolder implements Slider.OnSliderTouchListener {

    public final VolumeTouchOverlayView overlay;

    public OverlayHolder(VolumeTouchOverlayView overlay2) {
        overlay = overlay2;
    }

    /** While the slider is held, volume updates move only the text. */
    @Override
    public void onStartTrackingTouch(Slider slider) {
        overlay.setSliding(true);
    }

    /** On release the slider's value is sent to the activity's server. */
    @Override
    public void onStopTrackingTouch(Slider slider) {
        overlay.setSliding(false);
        MpdServer server = ((MpdBrowseActivity) overlay.getContext()).server;
        if (server != null) {
            server.setVolume(Math.round(slider.getValue()));
        }
    }
}
