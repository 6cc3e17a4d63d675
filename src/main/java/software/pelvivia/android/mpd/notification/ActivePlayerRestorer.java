package software.pelvivia.android.mpd.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.dispatch.MathUtils;
import software.pelvivia.android.mpd.appwidget.MpdWidgetService;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public final class ActivePlayerRestorer extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any exception is logged and swallowed, so a failure here does not crash the receiver at
        // boot.
        try {
            MpdStandaloneApp mpdStandaloneApp = WidgetHelpers.getApp();

            // Only boot completion is handled; any other intent, or a null one, does nothing.
            if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                AppSettings settings = mpdStandaloneApp.getPlaybackLoader();
                PreferenceKeys keys = settings.keys;
                SharedPreferences preferences = settings.preferences;

                // Restoring requires notificationRestore to be switched on (default off) and
                // restoreOnBoot not switched off (default on).
                if (preferences.getBoolean(keys.notificationRestore, false)
                        && preferences.getBoolean(keys.restoreOnBoot, true)) {
                    MathUtils.restoreServer(mpdStandaloneApp, 0L);
                }

                // Widgets are attached on every boot, whatever the restore settings.
                Intent intentWidget = new Intent(mpdStandaloneApp, MpdWidgetService.class).
                        setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_ATTACH");
                WidgetHelpers.startWidgetService(mpdStandaloneApp, intentWidget);
            }
        } catch (Exception e) {
            Log.e("ActivePlayerRestorer",
                    "Could not restore notification and widgets after reboot", e);
        }
    }
}
