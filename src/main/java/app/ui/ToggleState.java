/*
 * Holds a checked flag that starts false; setChecked stores a new value only when it differs.
 */
package app.ui;

public final class ToggleState {
    public boolean checked;

    public ToggleState() {
        this.checked = false;
    }

    public void setChecked(boolean z) {
        if (this.checked == z) {
            return;
        }
        this.checked = z;
    }

    /**
     * Leaves checked at its default false.
     */
    public ToggleState(int i) {}
}
