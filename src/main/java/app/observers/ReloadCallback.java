/*
 * Preference change callback that makes a partition menu controller refresh its click listeners.
 * Both kinds make the same call.
 */
package app.observers;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

public final class ReloadCallback implements ChangeCallback {
    public final int kind;
    public final PartitionMenuController controller;

    public ReloadCallback(PartitionMenuController partitionMenuController, int i) {
        this.kind = i;
        this.controller = partitionMenuController;
    }

    @Override
    public final void onChanged(PrefSubscription prefSubscription) {
        switch (this.kind) {
            case 0:
                this.controller.refreshClickListeners();
                return;
            default:
                this.controller.refreshClickListeners();
                return;
        }
    }
}
