package app.buttons;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Runs action when the dialog is cancelled (back key or a touch outside).
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final Function0 action;

    public CancelListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        action.invoke();
    }
}
