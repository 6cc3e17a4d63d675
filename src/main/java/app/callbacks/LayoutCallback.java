package app.callbacks;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Runs once the view is laid out; the kind picks the step. Kind 29 (AlbumGridOptionsSheet on a
 * fresh start): the hidden sheet is expanded, so it slides in over its laid-out panel.
 */
public final class LayoutCallback implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public LayoutCallback(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 29:
                ((BottomSheetBehavior<?>) this.arg).setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            default:
                return;
        }
    }
}
