/*
 * Handles the URL queue dialog's buttons. Kinds 0 and 1 enqueue the entered URL with the add or
 * replace action id. Kinds 2 and 3 copy the primary or secondary value of mOpenUrlData into the
 * input field, and any other kind only refreshes the UI.
 */
package app.ui;

import android.view.View;

import software.pelvivia.android.mpd.R;

public final class ActionClickListener2 implements View.OnClickListener {
    // Selects the button of the dialog this listener belongs to.
    public final int kind;
    public final UrlQueueController dialog;

    public ActionClickListener2(UrlQueueController connectionDialog, int kind) {
        this.kind = kind;
        this.dialog = connectionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.enqueue(R.id.action_add);
                break;
            case 1:
                this.dialog.enqueue(R.id.action_replace);
                break;
            case 2:
                UrlQueueController connectionDialog = this.dialog;
                // The cast assumes the primary value is a String. The text fields are synced after
                // input is set so they show the new value, and only then are the field buttons and
                // the UI refreshed to match.
                connectionDialog.input = (String) connectionDialog.mOpenUrlData.primary;
                connectionDialog.syncTexts();
                connectionDialog.updateFieldButtons();
                connectionDialog.updateUi();
                break;
            case 3:
                UrlQueueController connectionDialog2 = this.dialog;
                connectionDialog2.input = (String) connectionDialog2.mOpenUrlData.secondary;
                connectionDialog2.syncTexts();
                connectionDialog2.updateFieldButtons();
                connectionDialog2.updateUi();
                break;
            default:
                this.dialog.updateUi();
                break;
        }
    }
}
