package intents;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Flags for PendingIntents the app hands to the system (notification, widget and media button
 * intents). From Android M they are marked immutable, as Android S requires.
 */
public final class PendingIntentFlags {

    private PendingIntentFlags() {
    }

    public static int compat(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static int of(int flags) {
        return compat(flags);
    }
}
