package notify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.notify.PlayerNotification;
import software.pelvivia.android.mpd.notification.MpdActivePlayerService;

/**
 * Listener of the shared media-session flag, registered by MpdActivePlayerService. Message 1 tells
 * whether another session (HTTP streaming) is active (arg1 1) or not (arg1 0); while it is, the
 * active player keeps its own session inactive.
 */
public final class NotificationHandler extends Handler {
    public final MpdActivePlayerService service;

    public NotificationHandler(MpdActivePlayerService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 1) {
            return;
        }
        this.service.keepAlive = message.arg1 == 1;
        PlayerNotification playback = this.service.playback;
        if (playback != null) {
            playback.updateMediaSession();
        }
    }
}
