package skipkeys;

/**
 * Track skipping with the volume keys in the browse activity, which it belongs to.
 */
public final class SkipKeyState {
    public final int kind;
    public final Object owner;

    public SkipKeyState(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
