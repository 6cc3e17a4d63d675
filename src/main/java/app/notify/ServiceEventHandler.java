/*
 * Preference-change callback for the active player service, whose reaction depends on the kind
 * given at construction. Kind 0 refreshes phone-call listening, kind 1 reapplies the low-priority
 * setting to the current player notification and reposts it, and any other value updates volume
 * routing.
 */
package app.notify;

import android.app.Notification;

import app.config.AppSettings;
import app.config.ChangeCallback;
import app.config.PrefSubscription;

import software.pelvivia.android.mpd.notification.MpdActivePlayerService;

import widget.WidgetHelpers;

public final class ServiceEventHandler implements ChangeCallback {
    /**
     * Selects the reaction in onChanged: 0, 1, or anything else.
     */
    public final int kind;
    public final MpdActivePlayerService service;

    public ServiceEventHandler(MpdActivePlayerService service, int i) {
        this.kind = i;
        this.service = service;
    }

    @Override
    public final void onChanged(PrefSubscription prefSubscription) {
        final MpdActivePlayerService service = this.service;
        switch (this.kind) {
            case 0:
                service.updatePhoneCallListening();
                break;
            case 1:
                final PlayerNotification notification = service.playback;
                // Without a current player notification there is nothing to reprioritise.
                if (notification != null) {
                    final AppSettings prefs = WidgetHelpers.getClient();
                    // An unset preference reads as false, so the notification keeps high priority
                    // by default.
                    notification.priority = prefs.preferences.getBoolean(prefs.keys.lowPriorityNotification, false)
                            ? Notification.PRIORITY_LOW
                            : Notification.PRIORITY_HIGH;
                    notification.updateNotification();
                    break;
                } else {
                    break;
                }
            default:
                service.updateVolumeRouting();
                break;
        }
    }
}
