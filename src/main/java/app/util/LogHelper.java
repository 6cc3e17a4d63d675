package app.util;

import android.util.Log;

/** Logging helpers. */
public final class LogHelper {

    private LogHelper() {
    }

    /**
     * Logs message under tag and returns an IllegalStateException carrying detail, for the caller
     * to throw.
     */
    public static IllegalStateException error(String tag, String message, String detail) {
        Log.e(tag, message);
        return new IllegalStateException(detail);
    }
}
