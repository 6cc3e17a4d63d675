package app.log;

/**
 * The app's general log tag.
 */
public final class Logs {
    public static final String TAG = "MpdClient";

    private Logs() {
    }
}
