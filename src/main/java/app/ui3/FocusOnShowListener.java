/*
 * When the dialog is shown, posts a FocusKeyboardTask on the EditText 100 ms later, so focus and
 * the keyboard are requested after onShow has returned rather than inside it. Variant 0 builds a
 * task with variant 0, and any other value builds one with variant 1. Both tasks behave alike.
 */
package app.ui3;

import android.content.DialogInterface;
import android.widget.EditText;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {

    public final int variant;
    public final EditText editText;
    public final ActionDialogManager host;

    public FocusOnShowListener(EditText editText, ActionDialogManager host, int variant) {
        this.variant = variant;
        this.editText = editText;
        this.host = host;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (this.variant) {
            case 0:
                EditText editText = this.editText;
                ActionDialogManager actionDialogManager = this.host;
                // View.postDelayed runs the task on the UI thread that owns the view.
                editText.postDelayed(new FocusKeyboardTask(editText, actionDialogManager, 0), 100L);
                return;
            default:
                EditText editText2 = this.editText;
                ActionDialogManager actionDialogManager2 = this.host;
                editText2.postDelayed(new FocusKeyboardTask(editText2, actionDialogManager2, 1), 100L);
                return;
        }
    }
}
