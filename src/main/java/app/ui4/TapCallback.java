/*
 * Receives single and double taps with the view they happened on; returning true marks the event
 * handled.
 */
package app.ui4;

import android.view.MotionEvent;
import android.view.View;

public interface TapCallback {
    boolean onDoubleTapCallback(View view, MotionEvent event);

    boolean onSingleTapCallback(View view, MotionEvent event);
}
