/*
 * Handles button clicks of location dialogs built by LocationDialogHelper. They send the user to
 * location settings, to the permission request, or to the app's settings page for the helper's
 * ServerEditFragment.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import app.support.EnumSupport;
import app.util2.AppUtils;

/**
 * The action comes from the code given to the constructor, not from the button index passed to
 * onClick. Nothing happens unless the helper's ServerEditFragment is started.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Action code fixed at construction: 0 opens location source settings, 1 requests permissions,
     * and any other value opens app settings.
     */
    public final int which;
    public final LocationDialogHelper host;

    public DialogClickListener2(LocationDialogHelper host, int which) {
        this.which = which;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.which) {
            case 0:
                ServerEditFragment serverEditFragment = host.fragment;
                if (serverEditFragment.active)
                    serverEditFragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 1:
                ServerEditFragment serverEditFragment1 = host.fragment;
                if (serverEditFragment1.active) {
                    // Asks only for the location permissions AppUtils reports as missing. The
                    // outcome arrives through the callback registered with the fragment's
                    // resultLauncher.
                    serverEditFragment1.resultLauncher.launch(AppUtils.getMissingLocationPermissions());
                }
                break;
            default:
                ServerEditFragment serverEditFragment2 = host.fragment;
                if (serverEditFragment2.active) {
                    // Opens the settings page through the helper's activity rather than through
                    // the fragment.
                    EnumSupport.openAppSettings(host.activity);
                }
                break;
        }
    }
}
