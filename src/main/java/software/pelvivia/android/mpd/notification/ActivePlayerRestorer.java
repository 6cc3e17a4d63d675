/*
 * Acts only on the boot-completed broadcast and ignores any other intent. After boot it starts the
 * active-player service with an attach action when both restore preferences allow it, then starts
 * the widget service with its own attach action. Both services are addressed by class name on the
 * application context, and any exception is logged instead of escaping onReceive.
 */
package software.pelvivia.android.mpd.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.config.AppSettings;
import app.config.PreferenceKeys;
import widget.WidgetHelpers;

public final class ActivePlayerRestorer extends BroadcastReceiver {
    // The services are named by class, so the receiver does not need their classes.
    static final String ACTIVE_PLAYER_SERVICE = "software.pelvivia.android.mpd.notification.MpdActivePlayerService";
    static final String WIDGET_SERVICE = "software.pelvivia.android.mpd.appwidget.MpdWidgetService";

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            Context mpdStandaloneApp = context.getApplicationContext();

            // A null intent or any other action does nothing.
            if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                AppSettings settings = WidgetHelpers.getClient();
                PreferenceKeys keys = settings.keys;
                SharedPreferences preferences = settings.preferences;

                // notificationRestore defaults to false and restoreOnBoot defaults to true, so a
                // user who never set either gets no notification restore.
                if (preferences.getBoolean(keys.notificationRestore, false)
                        && preferences.getBoolean(keys.restoreOnBoot, true)) {
                    // Attaching the active player to the most recent server (id 0) brings its
                    // notification back.
                    Intent intentPlayer = new Intent().setClassName(mpdStandaloneApp, ACTIVE_PLAYER_SERVICE)
                            .setAction("software.pelvivia.android.mpd.action.ATTACH").putExtra("mpd_server_id", 0L);
                    WidgetHelpers.startService(mpdStandaloneApp, intentPlayer);
                }

                // The widget service is started on every boot, whatever the two preferences hold.
                Intent intentWidget = new Intent().setClassName(mpdStandaloneApp, WIDGET_SERVICE).
                        setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_ATTACH");
                WidgetHelpers.startWidgetService(mpdStandaloneApp, intentWidget);
            }
        } catch (Exception e) {
            // Catching Exception keeps a failing start from crashing the receiver; any step after
            // the failure is skipped.
            Log.e("ActivePlayerRestorer",
                    "Could not restore notification and widgets after reboot", e);
        }
    }
}
