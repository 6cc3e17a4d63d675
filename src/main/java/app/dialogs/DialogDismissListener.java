package app.dialogs;

import android.content.DialogInterface;

import app.ui3.ActionDialogManager;

/**
 * Kind 2: a dialog tracked by an ActionDialogManager was dismissed, so the manager stops tracking
 * it before the caller's own listener, if any, is told.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object owner;
    public final DialogInterface.OnDismissListener listener;

    public DialogDismissListener(int kind, Object owner, DialogInterface.OnDismissListener listener) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((ActionDialogManager) owner).dialogs.remove(dialog);
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
