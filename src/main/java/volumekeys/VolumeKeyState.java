package volumekeys;

/**
 * Volume key state of the browse activity while a volume key is held: the last key and the
 * volume stepped locally, so repeats add up without waiting for the server's status.
 */
public final class VolumeKeyState {
    public final int kind;
    public final Object owner;
    public int lastKeyCode;
    public int volume;

    public VolumeKeyState(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
