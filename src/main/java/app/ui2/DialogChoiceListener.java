/*
 * Handles clicks in dialogs raised by ServerEditFragment: kind 0 dismisses the dialog and then
 * tests the connection, while any other kind passes the clicked item index to selectSsid.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ServerEditFragment dialog;
    public DialogChoiceListener(ServerEditFragment serverEditFragment, int i) {
        this.kind = i;
        dialog = serverEditFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        if (this.kind == 0) {
            int n = ServerEditFragment.defaultMode;
            dialogInterface.dismiss();
            dialog.testConnection();
            return;
        }
        int n2 = ServerEditFragment.defaultMode;
        dialog.selectSsid(i);
    }
}
