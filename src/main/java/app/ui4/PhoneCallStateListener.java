/*
 * Adapts TelephonyCallback's call-state callback, available from Android 12 (API 31), to
 * StateListener by passing each call-state integer through unchanged.
 */
package app.ui4;

import android.telephony.TelephonyCallback;

import phone.StateListener;

public final class PhoneCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final StateListener listener;

    public PhoneCallStateListener(StateListener listener) {
        super();
        this.listener = listener;
    }

    public final void onCallStateChanged(int callState) {
        this.listener.onState(callState);
    }
}
