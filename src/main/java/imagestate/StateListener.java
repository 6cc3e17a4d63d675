package imagestate;

import android.graphics.Bitmap;

/**
 * Told the cover art an image load produced. matchesState tells whether a finished load is still
 * the one the listener waits for (a newer load replaces it); setCoverArt hands over the image, or
 * null with fromCache set when the listener should show its own placeholder.
 */
public interface StateListener {
    boolean matchesState(StateItem item);

    void setCoverArt(Bitmap bitmap, ImageOptions options);
}
