package logging;

/**
 * Log tag shared by the list, drawer and handler code.
 */
public final class Logging {
    public static final String TAG = "Mpd";

    private Logging() {
    }
}
