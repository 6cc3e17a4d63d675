/*
 * Every transport callback passes one action string to command, so both kinds handle the same five
 * actions. For kind 0 the string goes out as a startService intent; for kind 1 it is matched back
 * to a direct call on the streaming service's server connection.
 */
package notify;

import android.app.Service;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import software.pelvivia.android.mpd.notification.MpdActivePlayerService;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;

/**
 * Transport controls of a service's media session. Kind 0 belongs to MpdActivePlayerService and
 * sends the matching action to it, as the notification buttons do; kind 1 belongs to
 * HttpStreamingService and commands the server it streams from.
 */
public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    public final Service service;
    public final int kind;

    public MediaSessionCallback(Service service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void onPlay() {
        command("software.pelvivia.android.mpd.action.PLAY");
    }

    @Override
    public final void onPause() {
        command("software.pelvivia.android.mpd.action.PAUSE");
    }

    @Override
    public final void onSkipToNext() {
        command("software.pelvivia.android.mpd.action.NEXT");
    }

    @Override
    public final void onSkipToPrevious() {
        command("software.pelvivia.android.mpd.action.PREV");
    }

    @Override
    public final void onStop() {
        command("software.pelvivia.android.mpd.action.STOP");
    }

    private void command(String action) {
        // Kind 0 never calls a server here: startService on the running service delivers the
        // action through onStartCommand.
        if (this.kind == 0) {
            this.service.startService(new Intent(this.service, MpdActivePlayerService.class).setAction(action));
            return;
        }
        // The cast holds only because kind 1 is paired with HttpStreamingService; any other
        // service with kind 1 would throw ClassCastException.
        MpdServer server = ((HttpStreamingService) this.service).serverConnection;
        // Without a server connection the command is silently dropped.
        if (server == null) {
            return;
        }
        switch (action) {
            case "software.pelvivia.android.mpd.action.PLAY":
                server.play();
                break;
            case "software.pelvivia.android.mpd.action.PAUSE":
                MpdServer.pauseOrStop(server);
                break;
            case "software.pelvivia.android.mpd.action.NEXT":
                server.next();
                break;
            case "software.pelvivia.android.mpd.action.PREV":
                server.previous();
                break;
            // Only STOP reaches the default branch, because the five callbacks send just these
            // strings.
            default:
                server.stop();
                break;
        }
    }
}
