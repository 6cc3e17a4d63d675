package phone;

/**
 * Told each phone call state change, as a TelephonyManager.CALL_STATE_* code.
 */
public interface StateListener {
    void onState(int callState);
}
