package app.ui2;

import software.pelvivia.android.mpd.data.Preset;

/**
 * Callbacks from a preset list to its host.
 */
public interface PresetActionListener {
    void onPresetSelected(Preset preset);
    boolean canSavePreset();
    boolean isEditable();
}
