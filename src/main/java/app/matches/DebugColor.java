package app.matches;

import android.util.Log;

/**
 * Traces the colours given to the system bars.
 */
public final class DebugColor {

    private DebugColor() {
    }

    public static void log(int color) {
        Log.v("DebugColor", String.format("#%08X", color));
    }
}
