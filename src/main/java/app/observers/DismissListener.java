/*
 * Dialog dismiss listener whose kind chooses one of three cleanups; first and second hold the two
 * objects that cleanup needs and are cast only when the dialog closes. Kind 0 detaches a
 * ServerEventListener2 from a partition menu controller's server. Kind 1 removes a dialog from a
 * lifecycle's observers and flags it as dismissed. Any other kind forwards the event to a wrapped
 * listener and drops the dialog from an ActionDialogManager's list.
 */
package app.observers;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.common.UserAgent;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.client.helper.AddToQueueOptionsDialog;
import software.pelvivia.android.mpd.server.MpdServer;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    /**
     * Typed as Object so one class serves every kind. The casts in onDismiss must match the kind,
     * or a ClassCastException is thrown at dismissal.
     */
    public final Object first;
    public final Object second;

    public DismissListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                MpdServer mpdServer = ((PartitionMenuController) this.first).server;
                // A controller without a server has nothing registered, so dismissal does nothing.
                if (mpdServer != null) {
                    mpdServer.removeObserver((ServerEventListener2) this.second);
                    return;
                }
                return;
            case 1:
                androidx.lifecycle.Lifecycle lifecycleTarget = (androidx.lifecycle.Lifecycle) this.first;
                AddToQueueOptionsDialog addToQueueOptionsDialog = (AddToQueueOptionsDialog) this.second;
                if (lifecycleTarget != null) {
                    lifecycleTarget.removeObserver(addToQueueOptionsDialog);
                }
                // The flag is set even when lifecycleTarget is null, so the dialog is marked
                // dismissed whether or not it was ever observed.
                addToQueueOptionsDialog.dismissed = true;
                return;
            default:
                ActionDialogManager actionDialogManager = (ActionDialogManager) this.first;
                DialogInterface.OnDismissListener onDismissListener = (DialogInterface.OnDismissListener) this.second;
                String userAgent = UserAgent.USER_AGENT;
                // Forwarding needs both the dialog and the wrapped listener to be non-null.
                // Removal from the manager's list depends only on the dialog being non-null, and
                // happens after the forward.
                if (dialogInterface != null && onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
                ArrayList arrayList = actionDialogManager.dialogs;
                if (dialogInterface != null) {
                    arrayList.remove(dialogInterface);
                }
                arrayList.size();
                return;
        }
    }
}
