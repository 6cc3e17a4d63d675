/*
 * Forwards radio station count changes to the navigation fragment's radio badge and ignores every
 * other station event.
 */
package app.ui2;

import app.radio.RadioStationObserver;
import app.radio.StationInfo;

public final class RadioCountListener implements RadioStationObserver {

    public final NavigationFragment fragment;

    public RadioCountListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStationCountChanged(int newCount) {
        @SuppressWarnings("unused")
        final int unused = NavigationFragment.UNSET_VALUE;
        // The fragment applies its own rule that a count of zero hides the badge.
        fragment.setRadioCount(newCount);
    }

    @Override
    public final void onStationsChanged() {}

    @Override
    public final void onStationAdded(StationInfo station) {}

    @Override
    public final void onStationRemoved(StationInfo station) {}

    @Override
    public final void onStationUpdated(StationInfo station) {}
}
