/*
 * Call-state reports from either listener all go through onCallState, which acts only when the
 * state crosses between idle and non-idle. The pausedByCall flag links the two crossings: it is
 * set only when a call starts while the server is playing, and it is cleared on every return to
 * idle. stopListening undoes the registration of whichever listener the constructor chose for the
 * SDK level, and does nothing while listening is false.
 */
package phone;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import app.notify.PlayerNotification;
import software.pelvivia.android.mpd.notification.MpdActivePlayerService;
import software.pelvivia.android.mpd.server.MpdServer;

/**
 * Pauses the active player's server while a phone call rings or is in progress, and resumes it
 * when the call ends if this notifier paused it. MpdActivePlayerService registers the listener
 * (telephonyCallback from Android S, phoneStateListener before) and sets inCall and listening.
 */
public final class PhoneCallStateNotifier {
    public final Context context;
    public final MpdActivePlayerService service;
    /**
     * stopListening reads this flag so it never unregisters twice or before registering, and
     * resets it when done.
     */
    public boolean listening;
    public boolean inCall;
    /**
     * True only from a call that paused playback until the next idle state. This keeps a call's
     * end from resuming playback that was already paused before the call.
     */
    public boolean pausedByCall;
    public final TelephonyCallback telephonyCallback;
    public final PhoneStateListener phoneStateListener;

    public PhoneCallStateNotifier(Context context, MpdActivePlayerService service) {
        this.context = context;
        this.service = service;
        // Exactly one of the two listener fields is non-null. stopListening repeats this SDK check
        // to choose which one to unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.telephonyCallback = new CallStateCallback();
            this.phoneStateListener = null;
        } else {
            this.telephonyCallback = null;
            this.phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    onCallState(state);
                }
            };
        }
    }

    private final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            onCallState(state);
        }
    }

    public final void onCallState(int state) {
        // Ringing and off-hook both count as being in a call; only CALL_STATE_IDLE ends it.
        boolean nowInCall = state != TelephonyManager.CALL_STATE_IDLE;
        // Example: RINGING then OFFHOOK gives true twice. The second report is dropped here, so
        // playback is not paused a second time.
        if (nowInCall == this.inCall) {
            return;
        }
        this.inCall = nowInCall;
        PlayerNotification playback = this.service.playback;
        // With no playback notification there is no server, so the call is only recorded in
        // inCall.
        MpdServer server = playback != null ? playback.server : null;
        if (nowInCall) {
            // A server that is already paused or stopped is left alone and pausedByCall stays
            // false, so the end of the call won't start it.
            if (server != null && server.serverStats.isPlaying()) {
                MpdServer.pauseOrStop(server);
                this.pausedByCall = true;
            }
        } else {
            if (this.pausedByCall && server != null) {
                // If the server is gone by the end of the call, play is skipped, but the flag is
                // still cleared below.
                server.play();
            }
            this.pausedByCall = false;
        }
    }

    public final void stopListening() {
        if (!this.listening) {
            return;
        }
        TelephonyManager telephonyManager = this.context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager.unregisterTelephonyCallback(this.telephonyCallback);
            } else {
                telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        this.listening = false;
    }
}
