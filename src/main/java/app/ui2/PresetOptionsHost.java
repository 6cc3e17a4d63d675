package app.ui2;

import software.pelvivia.android.mpd.data.Preset;

/**
 * A page of the preset editor: it writes its options into the preset and tells whether they
 * differ from the ones it opened with.
 */
public interface PresetOptionsHost {

    void applyOptions(Preset preset);

    boolean isPresetEditable();

    boolean hasChanges();
}
