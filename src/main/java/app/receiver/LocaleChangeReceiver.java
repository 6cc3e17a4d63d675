package app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import app.radio.list.RadioListFragment;
import kotlin.jvm.functions.Function1;
import widget.WidgetHelpers;
import app.theme.ui.ThemeApplyRunnable;
import app.ui2.ServerEditFragment;
import app.ui4.CountryNames;
import software.pelvivia.android.mpd.notification.MpdActivePlayerService;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;

/**
 * Broadcast receiver shared by several hosts. The kind picks what a received broadcast does and
 * the type host is cast to.
 */
public final class LocaleChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object host;
    public final boolean flag;

    public LocaleChangeReceiver(int kind, Object host) {
        this(kind, host, true);
    }

    public LocaleChangeReceiver(int kind, Object host, boolean flag) {
        this.kind = kind;
        this.host = host;
        this.flag = flag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                // The update state changed: the host callback shows the current state.
                ((Function1) host).invoke(WidgetHelpers.getApp().getUpdateState());
                break;

            case 2:
                // The pinned shortcut was created; the receiver was registered for this one
                // broadcast only.
                context.unregisterReceiver(this);
                break;

            case 3:
                // A missing extra gives 0, which attachToServer treats as the most recent server.
                attachPlayerService(intent);
                break;

            case 6:
                // Final receiver of the pin-shortcut broadcast: reports the result to the caller's
                // sender.
                try {
                    ((IntentSender) host).sendIntent(context, 0, null, null, null);
                } catch (IntentSender.SendIntentException e) {
                    Log.w("LocaleChangeReceiver", "shortcut callback failed", e);
                }
                break;

            case 7:
                // Station rows show country and language names, which follow the locale.
                refreshStationList();
                break;

            case 8:
                ((Activity) host).invalidateOptionsMenu();
                break;

            case 9:
                ((ServerEditFragment) host).wifiAdapter.refreshNetworks();
                break;

            case 10:
                // Headphones were unplugged: the local stream stops rather than play aloud.
                stopStreaming();
                break;

            case 11:
                // The activity below was recreated in the new theme, so the selection sheet
                // applies its bar colours and closes.
                new ThemeApplyRunnable((ThemeSelectionActivity) host, 1).run();
                break;

            case 12:
                ((CountryNames) host).notifyLocaleChanged();
                break;

            case 14:
                ((Activity) host).recreate();
                break;

            default:
                break;
        }
    }

    // Kinds 3, 7 and 10 stand apart, so the other kinds run while those hosts' classes are not
    // built.
    private void attachPlayerService(Intent intent) {
        ((MpdActivePlayerService) host).attachToServer(intent.getLongExtra("mpd_server_id", 0));
    }

    private void refreshStationList() {
        ((RadioListFragment) host).adapter.notifyDataSetChanged();
    }

    private void stopStreaming() {
        ((HttpStreamingService) host).stopPlayer();
    }
}
