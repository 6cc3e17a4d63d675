/*
 * Animates a view's layout height between 0 and maxHeight along an accelerate-decelerate curve
 * over the startTime to endTime window, reposting itself to the view every 10 ms until it stops.
 * Callers set the timing fields and direction, then run it.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class HeightAnimator implements Runnable {

    /**
     * 0 runs the curve backwards, shrinking the view from maxHeight to 0.
     */
    public int direction;

    public long duration;

    public long endTime;

    public final AccelerateDecelerateInterpolator interpolator;

    public int lastHeight;

    public final int maxHeight;

    public final int endOffset;

    public final int startOffset;

    public long startTime;

    // 2 once collapsed, 4 once expanded
    public int state;

    public final View target;

    public HeightAnimator(View v, int _maxHeight, int _startOffset, int _endOffset) {
        interpolator = new AccelerateDecelerateInterpolator();
        startTime = 0;
        endTime = 0;
        duration = 0;
        direction = 0;
        lastHeight = 0;
        state = 2;
        target = v;
        maxHeight = _maxHeight;
        startOffset = _startOffset;
        endOffset = _endOffset;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = 0;
    }

    /**
     * Progress is clamped to 0 up to startTime and to 1 from endTime on. Example: maxHeight 300 a
     * quarter of the way through gives about 0.146, so height 44, or 256 when direction is 0.
     */
    public void applyFrame(long now) {
        float t;
        if (now >= endTime) {
            t = 1.0f;
        } else if (now <= startTime) {
            t = 0;
        } else {
            t = (float) (now - startTime) / (float) duration;
        }
        float v = interpolator.getInterpolation(t);
        if (direction == 0) { v = 1.0f - v; }
        int newHeight = Math.round(v * maxHeight);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        lp.height = newHeight;
        target.requestLayout();
        if (newHeight == direction) {
            state = direction == 0 ? 2 : 4;
        } else {
            target.postDelayed(this, 10);
        }
        lastHeight = newHeight;
        String tag = app.common.UserAgent.USER_AGENT;
    }

    @Override
    public void run() {
        // startTime and endTime must use the elapsedRealtime clock, since that is the time passed
        // in here.
        applyFrame(SystemClock.elapsedRealtime());
    }
}
