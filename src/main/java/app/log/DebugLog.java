package app.log;

/**
 * The tag of the app's debug log lines. Callers read it where a debug log line stood.
 */
public final class DebugLog {
    public static final String TAG = "DebugLog";

    private DebugLog() {
    }
}
