/*
 * Mutable box for one float value, shared and updated by reference.
 */
package app.ui2;

public final class FloatHolder {
    public float value;
}
