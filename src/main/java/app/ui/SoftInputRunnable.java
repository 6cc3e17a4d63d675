/*
 * Shows or hides the soft keyboard for a text field of the URL queue dialog when run. The kind is
 * fixed by which constructor is used: the one taking the EditText first shows the keyboard, and
 * the one taking the dialog first hides it. The input method service is looked up through the
 * dialog's activity on each run, and nothing happens if it is not an InputMethodManager.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class SoftInputRunnable implements Runnable {
    // 0 shows the soft keyboard for the field, 1 hides it.
    public final int kind;
    public final UrlQueueController host;
    public final EditText view;

    /**
     * Dialog-first argument order: this constructor builds the runnable that hides the keyboard.
     */
    public SoftInputRunnable(UrlQueueController connectionDialog, EditText editText) {
        this.kind = 1;
        this.host = connectionDialog;
        this.view = editText;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View editText = this.view;
                // The field takes focus first, because the input method shows the keyboard for the
                // focused view.
                editText.requestFocus();
                Object systemService = this.host.activity.getSystemService("input_method");
                InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                if (inputMethodManager != null) {
                    // A flag of 1 is SHOW_IMPLICIT.
                    inputMethodManager.showSoftInput(editText, 1);
                    break;
                }
                break;
            default:
                Object systemService2 = this.host.activity.getSystemService("input_method");
                InputMethodManager inputMethodManager2 = systemService2 instanceof InputMethodManager ? (InputMethodManager) systemService2 : null;
                if (inputMethodManager2 != null) {
                    // Hiding uses the field's window token and no flags.
                    inputMethodManager2.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                    break;
                }
                break;
        }
    }

    /**
     * EditText-first argument order: this constructor builds the runnable that shows the keyboard.
     */
    public SoftInputRunnable(EditText editText, UrlQueueController connectionDialog) {
        this.kind = 0;
        this.view = editText;
        this.host = connectionDialog;
    }
}
