package app.ui;

import com.google.android.material.slider.Slider;
import software.pelvivia.android.mpd.view.VolumeTouchOverlayView;

/**
 * Holds one overlay view, assigned once in the constructor.
 */
public final class VolumeOverlayHolder implements Slider.OnChangeListener {
    public final VolumeTouchOverlayView view;

    public VolumeOverlayHolder(VolumeTouchOverlayView v) {
        this.view = v;
    }

    /** A drag on the slider shows the new volume in the text as it moves. */
    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        if (fromUser) {
            view.setVolume(Math.round(value));
        }
    }
}
