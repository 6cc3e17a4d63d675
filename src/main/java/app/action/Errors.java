package app.action;

import android.util.Log;

/** Errors for a screen used in a state it does not allow. */
public final class Errors {

    private Errors() {
    }

    /** Logs the message under the tag and returns the exception for the caller to throw. */
    public static IllegalStateException stateError(String tag, String logMessage, String message) {
        Log.e(tag, logMessage);
        return new IllegalStateException(message);
    }
}
