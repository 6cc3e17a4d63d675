/*
 * Turns PlayerControl calls into Handler messages and back. Each interface method posts a message
 * with its own what code, and dispatch(), given the message and an owner object, runs the matching
 * PlayerControl method on that owner. Calls made from any thread are therefore queued and run in
 * order on the handler's looper. String arguments travel in message.obj and the volume in arg1;
 * what codes 6 to 10 and any unknown code are dropped.
 */
package app.streaming;

import android.os.Message;

import app.ui4.WeakOwnerHandler;

public final class PlaybackMessageHandler extends WeakOwnerHandler implements PlayerControl {
    @Override // app.ui4.WeakOwnerHandler
    public final void dispatch(Message message, Object obj) {
        PlayerControl playerControl = (PlayerControl) obj;
        switch (message.what) {
            case 1:
                playerControl.init();
                return;
            case 2:
                playerControl.play();
                return;
            case 3:
                playerControl.release();
                return;
            case 4:
                playerControl.close();
                return;
            case 5:
                playerControl.stop();
                return;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            default:
                return;
            case 11:
                playerControl.start();
                return;
            case 12:
                // A null host passes through unchanged, since casting null to String succeeds.
                playerControl.setHost((String) message.obj);
                return;
            case 13:
                playerControl.setVolume(message.arg1);
                return;
            case 14:
                playerControl.reset();
                return;
            case 15:
                playerControl.setPath((String) message.obj);
                return;
        }
    }

    @Override // app.streaming.PlayerControl
    public final void init() {
        obtainMessage(1).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void reset() {
        obtainMessage(14).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void setHost(String str) {
        obtainMessage(12, str).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void setPath(String str) {
        obtainMessage(15, str).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void setVolume(int i) {
        obtainMessage(13, i, 0).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void start() {
        obtainMessage(11).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void play() {
        obtainMessage(2).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void stop() {
        obtainMessage(5).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void close() {
        obtainMessage(4).sendToTarget();
    }

    @Override // app.streaming.PlayerControl
    public final void release() {
        obtainMessage(3).sendToTarget();
    }

    public PlaybackMessageHandler(Object obj) {
        super(obj);
    }
}
