/*
 * Slides a view vertically toward a target top position, one animation frame at a time. animateTo
 * records the start, the target and a duration based on the distance, then posts this runnable
 * once. Each run moves the view by an eased share of the remaining gap without passing the target,
 * and reposts itself until the view arrives. A call to animateTo while frames are pending only
 * updates the fields, which the next run picks up.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.common.UserAgent;

import java.util.WeakHashMap;

public final class TopOffsetAnimator implements Runnable {
    public long duration;
    public boolean running = false;
    public long startTime;
    public int startTop;
    public int targetTop;
    public int distance;
    public final View view;

    public TopOffsetAnimator(View view) {
        this.view = view;
    }

    public final void animateTo(int target) {
        String userAgent = UserAgent.USER_AGENT;
        View view = this.view;
        // The start is the view's current top. Distance and duration are measured from it.
        int top = this.startTop = view.getTop();
        this.targetTop = target;
        this.distance = target - top;
        double now = this.startTime = SystemClock.elapsedRealtime();
        // Moves at 150 pixels per second.
        this.duration = (long) (Math.abs(this.distance) / 150.0f * 1000.0f + now) - this.startTime;
        // An animation already pending reads the new fields, so posting again would run two steps
        // per frame.
        if (this.running) {
            return;
        }
        this.running = true;
        view.postOnAnimation(this);
    }

    @Override
    public final void run() {
        // Cleared first so that an animateTo call made during this step posts a new frame.
        this.running = false;
        View view = this.view;
        int top = view.getTop();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long duration = this.duration;
        // A zero duration, which happens when the view is already at the target, takes the final
        // fraction at once.
        float fraction = duration == 0 ? 1.0f : ((float) (elapsedRealtime - this.startTime)) / duration;
        // The step is a share of the remaining gap, not of the full distance, so the movement
        // shrinks as the view nears the target.
        int round = Math.round(this.interpolator.getInterpolation(fraction) * Math.abs(this.targetTop - top));
        String userAgent = UserAgent.USER_AGENT;
        int startTop = this.startTop;
        int targetTop = this.targetTop;
        // The step is signed by the direction from start to target and clamped so the view never
        // passes the target.
        if (startTop < targetTop) {
            if (top + round > targetTop) {
                round = targetTop - top;
            }
        } else if (startTop > targetTop) {
            round = -round;
            if (top + round < targetTop) {
                round = targetTop - top;
            }
        }
        view.offsetTopAndBottom(round);
        // The animation stops when the view reaches the target. It also stops if animateTo already
        // posted a frame during this step.
        if (view.getTop() != this.targetTop && !this.running) {
            this.running = true;
            view.postOnAnimation(this);
        }
    }

    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
}
