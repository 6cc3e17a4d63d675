/*
 * Opens the new-server editor with location switched on and Wi-Fi state granted, but without the
 * location permissions. It also gives the shadowed WifiManager one scan result. A tap on the Wi-Fi
 * spinner must show a dialog whose positive button reads the "continue" string. Pressing it must
 * request both location permissions. Once the grant is delivered, the editor's adapter must list
 * the scanned network's name.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import app.ui2.ServerEditFragment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;

// The server editor's Wi-Fi restriction needs location access to list the networks: the
// permission dialog asks for it, and once it is granted the networks in reach are listed.
@RunWith(AppTestRunner.class)
public class ServerEditWifiPermissionTest {
    /**
     * The order matters: assertArrayEquals compares this array element by element with what the
     * activity requested.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void grantedLocationListsNetworks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location and the GPS provider are turned on in the shadow, so the missing permission is
        // the only thing this test leaves out.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Marking the rationale as due for fine location sets up the case in which the test
        // expects the app's own explanation dialog before the system request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[1], true);
        // Only Wi-Fi state is granted here; the location permissions are granted later, after they
        // have been requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        Intent intent = new Intent(app, MpdServersActivity.class).putExtra("action_new", true);
        // The try-with-resources closes the controller when the block ends, even on failure.
        try (ActivityController<MpdServersActivity> controller =
                     Robolectric.buildActivity(MpdServersActivity.class, intent)) {
            MpdServersActivity activity = controller.setup().get();
            // The editor may sit inside another fragment, so find searches the child managers too.
            ServerEditFragment editor = find(activity.getSupportFragmentManager());
            assertNotNull(editor);
            // The scan result's SSID carries quotes, while the final assertion expects the name
            // without them. The other arguments are BSSID, empty capabilities, a level of -50 and
            // a frequency of 2412.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                    List.of(ShadowScanResult.newInstance("\"Loopback Net\"", "00:00:00:00:00:01", "", -50, 2412)));

            activity.findViewById(R.id.wifi_ssid_spinner).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.permission_request_continue),
                    ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // Pressing continue should lead to the system request; idling the looper lets the
            // queued request be made before the shadow is read.
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(LOCATION, request.requestedPermissions);

            // Robolectric only records permission requests, so the grant is set on the shadow
            // application and the result is handed to the activity by hand, with the recorded
            // request code.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The message prints the adapter's whole SSID list if the name is missing.
            assertTrue(editor.wifiAdapter.ssids.toString(), editor.wifiAdapter.ssids.contains("Loopback Net"));
        }
    }

    /**
     * Depth-first search over each fragment and its child fragments, returning the first
     * ServerEditFragment found, or null if there is none.
     */
    private static ServerEditFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ServerEditFragment) return (ServerEditFragment) fragment;
            ServerEditFragment found = find(fragment.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }
}
