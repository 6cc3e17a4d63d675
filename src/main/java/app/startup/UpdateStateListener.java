/*
 * Callback that reacts to a preference change by calling back into its UpdateChecker: kind 0
 * reschedules the periodic check, and any other kind starts an update check.
 */
package app.startup;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

public final class UpdateStateListener implements ChangeCallback {
    public final UpdateChecker owner;
    public final int kind;

    public UpdateStateListener(UpdateChecker updateChecker, int i) {
        this.kind = i;
        this.owner = updateChecker;
    }

    @Override // app.config.ChangeCallback
    public final void onChanged(PrefSubscription p0) {
        switch (this.kind) {
            case 0:
                this.owner.schedulePeriodicCheck();
                return;
            default:
                this.owner.startUpdateCheck();
                return;
        }
    }
}
