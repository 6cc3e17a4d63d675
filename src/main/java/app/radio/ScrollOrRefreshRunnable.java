/*
 * A posted task for the radio station details screen. Mode 0 asks the hosting pane activity to go
 * back and does nothing when no activity is attached. Any other mode scrolls the details view to
 * its stored offset.
 */
package app.radio;

import java.util.List;

import software.pelvivia.android.mpd.panes.BasePanesActivity;

public final class ScrollOrRefreshRunnable implements Runnable {

    public final int mode;
    public final RadioStationDetailsFragment owner;

    public ScrollOrRefreshRunnable(RadioStationDetailsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                List actionIds = RadioStationDetailsFragment.ACTION_IDS;
                BasePanesActivity activity = owner.getPaneActivity();
                if (activity != null) {
                    activity.goBack();
                    return;
                }
                return;
            default:
                owner.scrollView.scrollTo(0, owner.scrollOffset);
        }
    }
}
