package software.pelvivia.android.mpd.data;

public final class PresetStartAction implements v7.a_2 {
    public final Preset preset;

    public PresetStartAction(Preset preset) {
        this.preset = preset;
    }

    @Override // v7.a_2
    public final Object b() {
        Preset.callSuperNotifyChanged(this.preset);
        return kotlin.Unit.INSTANCE;
    }
}
