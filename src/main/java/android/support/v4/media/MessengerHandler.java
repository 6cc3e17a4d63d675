package android.support.v4.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import software.pelvivia.android.mpd.server.MpdServerSession;

/**
 * Stands between a sent command and its own reply handler: the reply is passed on to child, then
 * the session (held weakly) is free to send its next queued command.
 */
public final class MessengerHandler extends Handler {
    public Handler child;
    public WeakReference<MpdServerSession> parent;

    public MessengerHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // The reply goes on to the command's own handler first, as if it had been sent there.
        Handler child = this.child;
        if (child != null) {
            Message copy = Message.obtain(msg);
            copy.setTarget(child);
            copy.sendToTarget();
        }
        MpdServerSession session = parent != null ? parent.get() : null;
        if (session != null) {
            session.commandPending = false;
            session.sendNextCommand();
        }
    }
}
