/*
 * Holds two mutable flags, active and loaded, with no behavior of its own.
 */
package app.ui2;

public final class StateFlags {
    public boolean active;
    public boolean loaded;
}
