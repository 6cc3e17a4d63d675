/*
 * Responds to a preference subscription change by starting MpdActivePlayerService with the ATTACH
 * action. The intent carries the most recently used server's id. Every kind, 0 or otherwise, takes
 * the same steps.
 */
package app.settings;

import android.content.Intent;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.notification.MpdActivePlayerService;
import software.pelvivia.android.mpd.settings.SettingsActivity;

import widget.WidgetHelpers;

public final class PlaybackStatsClickListener implements ChangeCallback {
    public final SettingsActivity activity;
    public final int kind;

    public PlaybackStatsClickListener(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override // app.config.ChangeCallback
    public void onChanged(PrefSubscription prefSubscription) {
        int kind = this.kind;
        SettingsActivity activity = this.activity;
        switch (kind) {
            case 0: {
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                // The server id is read on each change, so it follows whichever server was used
                // most recently at that moment.
                long serverId = WidgetHelpers.getServerConnection().getMostRecentId();
                int notificationId = MpdActivePlayerService.NOTIFICATION_ID;
                // The action string and the "mpd_server_id" extra key are what the service
                // receives, so changing either here changes what reaches it. The service is
                // started through WidgetHelpers.startService, with the settings activity as its
                // context.
                WidgetHelpers.startService(activity, new Intent(activity, MpdActivePlayerService.class).setAction("software.pelvivia.android.mpd.action.ATTACH").putExtra("mpd_server_id", serverId));
                return;
            }
            default: {
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                long serverId = WidgetHelpers.getServerConnection().getMostRecentId();
                int notificationId = MpdActivePlayerService.NOTIFICATION_ID;
                WidgetHelpers.startService(activity, new Intent(activity, MpdActivePlayerService.class).setAction("software.pelvivia.android.mpd.action.ATTACH").putExtra("mpd_server_id", serverId));
                return;
            }
        }
    }
}
