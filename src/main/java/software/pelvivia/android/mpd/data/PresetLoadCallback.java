/*
 * Serves as the success or failure handler of a preset load, chosen by kind, and records the
 * outcome in the preset's load state.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import software.pelvivia.android.mpd.db.PresetData;

/** Kind 0 applies loaded preset data, any other kind handles a load failure. */
public final class PresetLoadCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Preset preset;

    public PresetLoadCallback(Preset preset, int kind) {
        this.kind = kind;
        this.preset = preset;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Preset preset = this.preset;
        switch (this.kind) {
            case 0:
                PresetData presetData = (PresetData) obj;
                Preset.Companion companion = Preset.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(presetData, "presetData");
                presetData.toString();
                // Options are applied first, so the state becomes Loaded only after the preset
                // holds the stored parameters.
                preset.setOptionsFromString(presetData.getParam());
                preset.setLoadState(LoadState.Loaded);
                return unit;
            default:
                // The argument must be a Throwable here. Its message and stack are logged before
                // the state is set to Failed.
                Throwable throwable = (Throwable) obj;
                Preset.Companion companion2 = Preset.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "throwable");
                Log.e("Preset", "preset load failed: " + throwable.getLocalizedMessage(), throwable);
                preset.setLoadState(LoadState.Failed);
                return unit;
        }
    }
}
