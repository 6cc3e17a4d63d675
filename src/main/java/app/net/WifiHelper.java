package app.net;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi look-ups for the server editor's network picker.
 */
public final class WifiHelper {

    private WifiHelper() {
    }

    /**
     * Asks for a new scan; the networks found arrive with the system's scan results.
     */
    public static void refreshSsids(Context context) {
        if (context == null) {
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifi.startScan();
        }
    }
}
