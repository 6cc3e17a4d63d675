/*
 * Refreshes the URL queue dialog whenever a watched preference changes, and every kind value takes
 * the same path to updateUi.
 */
package app.ui;

import app.config.ChangeCallback;
import app.config.PrefSubscription;
import ui.Callback;

public final class ActionCallback implements Callback, ChangeCallback {
    public final int kind;
    public final UrlQueueController target;

    public ActionCallback(UrlQueueController connectionDialog, int kind) {
        this.kind = kind;
        this.target = connectionDialog;
    }

    @Override
    public void onChanged(PrefSubscription prefSubscription) {
        switch (this.kind) {
            case 1:
                this.target.updateUi();
                break;
            default:
                this.target.updateUi();
                break;
        }
    }
}
