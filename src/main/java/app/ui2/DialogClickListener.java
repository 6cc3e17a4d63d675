/*
 * Handles clicks on ServerEditFragment controls, chosen by an action code. Code 0 starts SSID
 * selection and any other code calls testConnection. For code 0 it first checks that location
 * services are on (only on API 28 and newer), then that location permission is granted. Depending
 * on those checks it shows a dialog asking to enable location, a permission request dialog, or the
 * Wi-Fi network picker. Each dialog is stored on the fragment or on its LocationDialogHelper, and
 * each gets a dismiss listener.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.common.UserAgent;
import app.ui2.DialogButtonListener;
import app.ui.DismissListener;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.R;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final ServerEditFragment fragment;

    public DialogClickListener(ServerEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View$OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ServerEditFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                int defaultMode = ServerEditFragment.defaultMode;

                Context context = fragment.getContext();
                // A detached fragment has no context, so the click does nothing at all.
                if (context != null) {
                    fragment.fragmentHelper.ensureReady();

                    LocationDialogHelper locationHelper = fragment.emojiHelper;

                    // 0 when location services are switched off on API 28 and above
                    int locationReady;
                    // Before API 28 location services are not checked and count as ready.
                    if (Build.VERSION.SDK_INT >= 28 && !AppUtils.isLocationEnabled()) {
                        locationReady = 0;
                    } else {
                        locationReady = 1;
                    }

                    if (locationReady == 0) {
                        // Built from the helper's own fragment; the dialog is kept in
                        // locationHelper.dialog so the dismiss listener (code 0) can pair with it.
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(locationHelper.fragment.requireContext());
                        builder.setTitle(R.string.location_required_title);
                        builder.setMessage(R.string.location_required_message);
                        builder.setPositiveButton(R.string.location_required_positive_button, new DialogClickListener2(locationHelper, 0));
                        builder.setNegativeButton(android.R.string.cancel, new app.ui.DialogClickListener(9));
                        Dialog dialog = builder.create();
                        locationHelper.dialog = dialog;
                        dialog.setOnDismissListener(new EmojiResetListener(locationHelper, 0));
                        dialog.show();
                    }

                    // Only reached when location is ready; after the location dialog above, this
                    // click stops there.
                    if (locationReady != 0) {
                        LocationDialogHelper permissionHelper = fragment.emojiHelper;
                        ServerEditFragment owner = permissionHelper.fragment;
                        boolean hasPermission = app.util2.AppUtils.hasLocationPermission();
                        if (hasPermission) {
                            // With permission granted, the adapter's network list is refreshed
                            // before the picker below is built on it.
                            owner.wifiAdapter.refreshNetworks();
                        } else {
                            FragmentActivity activity = permissionHelper.activity;
                            // When neither permission should show a rationale (for example, a
                            // first request, or the user chose not to be asked again), the
                            // continue button uses code 2; otherwise it uses code 1.
                            DialogClickListener2 continueListener = !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION")
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")
                                    ? new DialogClickListener2(permissionHelper, 2)
                                    : new DialogClickListener2(permissionHelper, 1);
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner.requireContext());
                            builder.setTitle(R.string.permission_request_location_title);
                            builder.setMessage(R.string.permission_request_location_message);
                            builder.setPositiveButton(R.string.permission_request_continue, continueListener);
                            builder.setNegativeButton(android.R.string.cancel, new app.ui.DialogClickListener(9));
                            EmojiResetListener dismissListener = new EmojiResetListener(permissionHelper, 1);
                            // Unlike the location dialog, the dismiss listener is set on the
                            // builder, before create.
                            builder.setOnDismissListener(dismissListener);
                            permissionHelper.dialog = builder.create();
                            permissionHelper.dialog.show();
                        }

                        String userAgent = UserAgent.USER_AGENT;

                        // Uses the permission state read above, so after a permission dialog the
                        // picker does not open on this click.
                        if (hasPermission) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                            // The picker lists the fragment's wifiAdapter rows; choosing one goes
                            // to DialogChoiceListener code 1.
                            builder.setAdapter(fragment.wifiAdapter, new DialogChoiceListener(fragment, 1));
                            builder.setNegativeButton(android.R.string.cancel, new app.ui.DialogClickListener(8));
                            builder.setTitle(R.string.title_ssid_selection_dialog);

                            // Kept on the fragment so other code can reach the open picker; its
                            // dismiss is handled by DismissListener code 7.
                            fragment.ssidDialog = builder.create();
                            fragment.ssidDialog.setOnDismissListener(new DismissListener(7, fragment));
                            fragment.ssidDialog.show();
                        }
                    }
                }
                return;
            }

            // Every action code other than 0 runs a connection test.
            default: {
                int defaultMode = ServerEditFragment.defaultMode;

                fragment.testConnection();
                return;
            }
        }
    }
}
