/*
 * Zero-argument Kotlin callback that calls Preset.callSuperNotifyChanged for the held preset and
 * returns Unit.
 */
package software.pelvivia.android.mpd.data;

public final class PresetStartAction implements kotlin.jvm.functions.Function0 {
    public final Preset preset;

    public PresetStartAction(Preset preset) {
        this.preset = preset;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Preset.callSuperNotifyChanged(this.preset);
        return kotlin.Unit.INSTANCE;
    }
}
