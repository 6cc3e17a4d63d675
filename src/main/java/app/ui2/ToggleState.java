/*
 * Holds one mutable enabled flag, false until set.
 */
package app.ui2;

public final class ToggleState {
    public boolean enabled;
}
