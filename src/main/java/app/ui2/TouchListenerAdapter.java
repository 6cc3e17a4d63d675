/*
 * Tap callback for the player screen that leaves single taps unhandled and sends double taps to
 * the player's seek handling.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.ui4.TapCallback;

public final class TouchListenerAdapter implements TapCallback {
    public final int mode;
    public final PlayerFragment owner;

    public TouchListenerAdapter(PlayerFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onSingleTapCallback(View view, MotionEvent event) {
        // Returning false leaves the single tap unconsumed.
        return false;
    }

    @Override
    public final boolean onDoubleTapCallback(View view, MotionEvent event) {
        // Every mode delegates to the seek handler and returns its result.
        switch (mode) {
            case 0:
                return PlayerFragment.handleSeekClick(owner, view);
            default:
                return PlayerFragment.handleSeekClick(owner, view);
        }
    }
}
