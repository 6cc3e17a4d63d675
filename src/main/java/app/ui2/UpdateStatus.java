/*
 * Immutable value that combines two update flags with a title and a task. equals and hashCode use
 * all four fields, so they stay consistent with each other. Both methods call title and action
 * directly, so those two must not be null.
 */
package app.ui2;

import app.descriptor.CommonHelpers;
import app.tasks2.WorkSpecTask;

public final class UpdateStatus {
    public final boolean hasUpdate;
    public final boolean checkInProgress;
    public final String title;
    public final WorkSpecTask action;

    public UpdateStatus(boolean hasUpdate, boolean checkInProgress, String title, WorkSpecTask action) {
        this.hasUpdate = hasUpdate;
        this.checkInProgress = checkInProgress;
        this.title = title;
        this.action = action;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UpdateStatus) {
                UpdateStatus o = (UpdateStatus) other;
                // Two statuses are equal only when both flags match and title and action are
                // equal.
                if (this.hasUpdate == o.hasUpdate && this.checkInProgress == o.checkInProgress && this.title.equals(o.title) && this.action.equals(o.action)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int r = this.hasUpdate ? 1231 : 1237;
        int i = this.checkInProgress ? 1231 : 1237;
        // The two flag hashes are folded as (r * 31 + i) * 31 and combined with the title, and the
        // action's hash is then added.
        r = CommonHelpers.hashCombine(this.title, (r * 31 + i) * 31, 31) + this.action.hashCode();
        return r;
    }

    @Override
    public final String toString() {
        return "UpdateStatus(hasUpdate=" + this.hasUpdate + ", isCheckInProgress=" + this.checkInProgress + ", title=" + this.title + ", action=" + this.action + ")";
    }
}
