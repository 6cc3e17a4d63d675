package app.ui2;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

/**
 * Preference callback of the player container, chosen by mode. Mode 0 (player layout): the pane
 * that fits the layout is shown. Mode 1 (always show sheet): the sheet follows the preference.
 */
public final class ListenerCallback implements ChangeCallback {
    public final PlayerContainerFragment fragment;
    public final int mode;

    public ListenerCallback(PlayerContainerFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onChanged(PrefSubscription sub) {
        if (mode == 0) {
            fragment.refreshPane();
        } else {
            fragment.syncSheetWithConnection();
        }
    }
}
