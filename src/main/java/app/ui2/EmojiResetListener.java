/*
 * Dismiss listener that sets its LocationDialogHelper's dialog field to null, so the helper stops
 * holding a dialog that has closed. The mode chosen at construction picks a switch branch, but
 * each branch does the same thing.
 */
package app.ui2;

import android.content.DialogInterface;


public final class EmojiResetListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final LocationDialogHelper owner;

    public EmojiResetListener(LocationDialogHelper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Every mode clears the helper's dialog when it is dismissed.
        switch (mode) {
            case 0:
                this.owner.dialog = null;
                return;
            default:
                this.owner.dialog = null;
                return;
        }
    }
}
