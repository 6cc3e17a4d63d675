package app.ui2;

import software.pelvivia.android.mpd.data.Preset;

/**
 * A page of the preset editor: it writes its part into the preset, tells whether its input is
 * valid and whether it differs from what it opened with.
 */
public interface PresetActionListener {
    void applyPreset(Preset preset);
    boolean isValid();
    boolean hasPendingChanges();
}
