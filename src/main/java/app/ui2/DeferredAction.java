/*
 * Runs one of a fixed set of follow-up steps for a DisconnectedFragment, chosen by the integer
 * code given at construction, so one Runnable class can be posted or handed to the fragment's fix
 * dialog. The codes open Wi-Fi or network settings, reopen the server editor, clear the server's
 * Wi-Fi restriction, bind the fix dialog, or install further DeferredActions as its retry, cancel,
 * done and close callbacks. Those callbacks use codes 1 to 4, which all call resetAndPop.
 */
package app.ui2;

import android.content.Intent;
import android.provider.Settings;

import app.result.StreamUtils;
import widget.WidgetHelpers;
import app.settings.SettingsHeaders;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;

public final class DeferredAction implements Runnable {

    public final int action;
    public final DisconnectedFragment fragment;

    public DeferredAction(DisconnectedFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any code outside 0 to 12, including negative ones, falls to the default branch.
        switch (action) {
            case 0:
                fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 1:
                fragment.resetAndPop();
                break;
            case 2:
                fragment.resetAndPop();
                break;
            case 3:
                fragment.resetAndPop();
                break;
            case 4:
                fragment.resetAndPop();
                break;
            case 5:
                SettingsHeaders.openNetworkSettings(fragment.getContext());
                break;
            case 6:
                // Codes 6 and 9 both open the server for fragment.serverId and differ only in the
                // view id passed: wifi_ssid_spinner here and pw in code 9. requireActivity throws
                // if the fragment is detached.
                StreamUtils.openServer(fragment.requireActivity(), fragment.serverId, R.id.wifi_ssid_spinner);
                break;
            case 7:
                // Needs an active fragment and a live connection. The ServerInfo is changed in
                // place, then passed with the app's server list to ServerList.refreshServer.
                if (fragment.active) {
                    MpdServer s = fragment.getConnection();
                    if (s != null) {
                        ServerInfo serverInfo = s.serverInfo;
                        serverInfo.allowedWifiId = null;
                        ServerList.refreshServer(WidgetHelpers.getServerList(), serverInfo);
                    }
                }
                break;
            case 8:
                // Case 8, cases 10 to 12 and the default all do nothing when the fragment has no
                // fix dialog.
                if (fragment.fixDialog != null)
                    fragment.fixDialog.bind(fragment);
                break;
            case 9:
                StreamUtils.openServer(fragment.requireActivity(), fragment.serverId, R.id.pw);
                break;
            case 10:
                if (fragment.fixDialog != null)
                    fragment.fixDialog.setOnRetry(new DeferredAction(fragment, 4));
                break;
            case 11:
                if (fragment.fixDialog != null)
                    fragment.fixDialog.setOnCancel(new DeferredAction(fragment, 2));
                break;
            case 12:
                if (fragment.fixDialog != null)
                    fragment.fixDialog.setOnDone(new DeferredAction(fragment, 1));
                break;
            default:
                if (fragment.fixDialog != null)
                    fragment.fixDialog.setOnClose(new DeferredAction(fragment, 3));
                break;
        }
    }
}
