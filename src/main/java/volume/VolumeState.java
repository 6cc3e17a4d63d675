package volume;

/**
 * Mute state of a server's volume. The status handler clears it once the server reports a volume
 * other than zero.
 */
public final class VolumeState {
    public final Object owner;
    public boolean muted;
    /** The volume the server had when muted, given back when unmuted. */
    public int volume;

    public VolumeState(Object owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "VolumeState{muted=" + muted + "}";
    }
}
