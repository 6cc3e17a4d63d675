/*
 * Requests focus for an EditText and then asks the host's ActionContext to show the soft keyboard
 * for it. FocusOnShowListener posts this task once a dialog has appeared. Both variant values run
 * exactly the same two steps in the same order.
 */
package app.ui3;

import android.widget.EditText;

import actions.ActionContext;

public final class FocusKeyboardTask implements Runnable {

    public final ActionDialogManager host;
    public final EditText editText;
    public final int variant;

    public FocusKeyboardTask(EditText view, ActionDialogManager host, int variant) {
        this.variant = variant;
        this.host = host;
        this.editText = view;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                EditText editText = this.editText;
                editText.requestFocus();
                ((ActionContext) this.host.actionContext).showSoftKeyboard(editText);
                return;
            default:
                EditText editText2 = this.editText;
                editText2.requestFocus();
                ((ActionContext) this.host.actionContext).showSoftKeyboard(editText2);
                return;
        }
    }
}
