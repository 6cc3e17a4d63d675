/*
 * Runs one deferred step on a ServerEditFragment, chosen by the integer code given at
 * construction. Some steps act on the fragment's views directly: SSID refresh, host field focus,
 * soft keyboard, SSID pick. Codes 3, 10, 11 and every unlisted code open an error dialog through
 * testDialogHelper. Each of those dialogs receives a new instance with code 5 as its callback.
 * Code 5 marks a connection as requested and calls reconnectIfNeeded, so those dialogs all lead
 * back to the same reconnect path.
 */
package app.ui2;

import android.content.Intent;
import android.os.Build;

import app.dispatch.MultiPurposeHolder;
import app.net.WifiHelper;
import app.util3.AppUtils;

public final class DelayedActionRunnable implements Runnable {
    /**
     * Selects the branch in run; it is never checked, so any value outside 0 to 11 takes the
     * default dialog branch.
     */
    public final int action;
    public final ServerEditFragment fragment;

    public DelayedActionRunnable(ServerEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        ServerEditFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                int defaultMode = ServerEditFragment.defaultMode;
                // Re-reads the known Wi-Fi SSIDs using the fragment's context.
                WifiHelper.refreshSsids(fragment.getContext());
                return;
            }
            case 1: {
                fragment.hostEdit.requestFocus();
                return;
            }
            case 2: {
                int defaultMode = ServerEditFragment.defaultMode;
                // Opens the system Wi-Fi settings screen through the standard Android settings
                // intent action.
                fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                return;
            }
            case 3: {
                MultiPurposeHolder helper = fragment.testDialogHelper;
                // The dialog helper may be null, and then the step does nothing; the same guard
                // appears in cases 8, 10, 11 and default.
                if (helper != null) {
                    // The code-5 runnable passed here is the dialog's callback; when run, it
                    // forces a reconnect.
                    helper.showProtocolViolationDialog(new DelayedActionRunnable(fragment, 5));
                }
                return;
            }
            case 4: {
                int defaultMode = ServerEditFragment.defaultMode;
                // Because && binds tighter than ||, this reads (API 28 or newer and location off)
                // or no location permission; for example, API 30 with location off selects SSID 0
                // instead of opening the SSID picker by a click.
                if (Build.VERSION.SDK_INT >= 28 && !AppUtils.isLocationEnabled() || !app.util2.AppUtils.hasLocationPermission()) {
                    fragment.selectSsid(0);
                } else {
                    fragment.ssidView.performClick();
                }
                return;
            }
            case 5: {
                int defaultMode = ServerEditFragment.defaultMode;
                // Forces a new tester even when the settings did not change.
                fragment.connectionRequested = true;
                fragment.reconnectIfNeeded();
                return;
            }
            case 6: {
                int defaultMode = ServerEditFragment.defaultMode;
                // Skipped when the fragment is no longer active, so a late post cannot change an
                // inactive screen.
                if (fragment.active) {
                    fragment.selectSsid(0);
                }
                return;
            }
            case 7: {
                int defaultMode = ServerEditFragment.defaultMode;
                // The keyboard is shown only while the fragment is active and not being removed,
                // since the host view may be going away.
                if (fragment.active && !fragment.isRemoving()) {
                    fragment.fragmentHelper.showSoftKeyboard(fragment.hostEdit);
                }
                return;
            }
            case 8: {
                MultiPurposeHolder helper = fragment.testDialogHelper;
                if (helper != null) {
                    helper.attach(fragment);
                }
                return;
            }
            case 9: {
                fragment.hostEdit.requestFocus();
                return;
            }
            case 10: {
                MultiPurposeHolder helper = fragment.testDialogHelper;
                if (helper != null) {
                    helper.showCommandTimedOutDialog(new DelayedActionRunnable(fragment, 5));
                }
                return;
            }
            case 11: {
                MultiPurposeHolder helper = fragment.testDialogHelper;
                if (helper != null) {
                    helper.showServerDisconnectedDialog(new DelayedActionRunnable(fragment, 5));
                }
                return;
            }
            // Covers 12 and every other code not listed above.
            default: {
                MultiPurposeHolder helper = fragment.testDialogHelper;
                if (helper != null) {
                    helper.showConnectionFailedDialog(new DelayedActionRunnable(fragment, 5));
                }
                return;
            }
        }
    }
}
