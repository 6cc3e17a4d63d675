package edge;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Lays a window out behind the system bars.
 */
public final class WindowHelper {

    private WindowHelper() {
    }

    /** The content draws under the status and navigation bars; insets are applied by the views. */
    public static void setEdgeToEdge(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    /** Both system bars get a transparent background, so the content shows through them. */
    public static void setBarsTransparent(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
