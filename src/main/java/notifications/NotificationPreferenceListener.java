package notifications;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import playback.ActivePlayerServiceHelper;
import software.pelvivia.android.mpd.notification.MpdActivePlayerService;
import widget.WidgetHelpers;

/**
 * Change listener of the active player notification preference; the listener it replaced still
 * takes part. Switched on, the notification comes up for the most recent server; switched off,
 * the service goes away with it.
 */
public final class NotificationPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final Object config;
    public final Object fragment;
    public final Preference.OnPreferenceChangeListener previous;
    public final Preference preference;

    public NotificationPreferenceListener(Object config, Object fragment, Preference.OnPreferenceChangeListener previous, Preference preference) {
        this.config = config;
        this.fragment = fragment;
        this.previous = previous;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        if (previous != null && !previous.onPreferenceChange(changed, newValue)) {
            return false;
        }
        Context context = preference.getContext();
        if (Boolean.TRUE.equals(newValue)) {
            ActivePlayerServiceHelper.start(context, WidgetHelpers.getServerConnection().getMostRecentId());
        } else {
            context.stopService(new Intent(context, MpdActivePlayerService.class));
        }
        return true;
    }
}
