/*
 * Routes a dialog button click to the AlertDialogActivity: kind 0 calls onCancelClicked, and any
 * other kind calls onHelpClicked.
 */
package app.ui2;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialogActivity dialog;
    public DialogButtonListener(AlertDialogActivity alertDialogActivity, int i) {
        this.kind = i;
        dialog = alertDialogActivity;
    }

    @Override
    public final void onClick(View view) {

        if (this.kind == 0) {
            dialog.onCancelClicked();
        }
        else {
            dialog.onHelpClicked();
        }
    }
}
