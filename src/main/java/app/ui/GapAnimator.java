/*
 * Opens a vertical gap at one adapter position of a ListSliderView by sliding the visible rows
 * apart, then closes it by sliding them back to zero translation. The constructor sorts the
 * visible children into rows above and below the position and computes bounds, the gap's
 * rectangle. animateOpen and close start one ViewPropertyAnimator per row, keep them in animators,
 * and listen only on the first. onAnimationEnd then moves state from opening to opened or from
 * closing to closed. When a close ends, it clears the SliderHelper's animator field if that field
 * still points at this instance.
 */
package app.ui;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

import app.callbacks.ServiceController;
import app.callbacks.SliderHelper;
import software.pelvivia.android.mpd.view.ListSliderView;

public final class GapAnimator implements Animator.AnimatorListener {
    /**
     * Animation length in milliseconds, passed to every setDuration call except a close that
     * interrupts an opening.
     */
    private static final long Duration = 300;

    public final int position;
    public final int gapSize;
    public final ArrayList above;
    public final ArrayList below;
    public final Rect bounds;
    public final int count;
    /**
     * Animators started by the latest open or close; emptied on end, on cancel and by
     * cancelAnimations.
     */
    public final ArrayList animators;
    public final ServiceController callback;
    /**
     * Goes from NONE to OPENING, OPENED, CLOSING and CLOSED; close acts only from OPENING or
     * OPENED.
     */
    public int state = STATE_NONE;
    /**
     * elapsedRealtime of the latest animation start, used by close to work out how long an opening
     * has run; reset to 0 by cancelAnimations.
     */
    public long lastAnimateTime = 0;
    private static final int STATE_NONE = 1;
    private static final int STATE_OPENING = 2;
    private static final int STATE_OPENED = 3;
    private static final int STATE_CLOSING = 4;
    private static final int STATE_CLOSED = 5;

    public void cancelAnimations() {
        // Iterates over a copy because cancelling the animator that carries this listener calls
        // onAnimationCancel, which clears animators in the middle of the loop.
        for (Object animator : new ArrayList(animators))
            ((ViewPropertyAnimator) animator).cancel();
        animators.clear();
        lastAnimateTime = 0;
    }

    public GapAnimator(int position, int gapSize, ListSliderView slider, ServiceController callback) {
        this.position = position;
        this.gapSize = gapSize;
        int top = slider.getFirstVisiblePosition();
        int childCount = slider.getChildCount();
        above = new ArrayList();
        below = new ArrayList();
        bounds = new Rect();
        count = slider.getCount();
        // Child i shows adapter position i + top, so with top 10, position 12 and five children,
        // children 0 and 1 go above and children 2 to 4 go below.
        for (int i = 0; i < childCount; i++)
            if (i + top >= position)
                below.add(slider.getChildAt(i));
            else if (position > 0)
                above.add(slider.getChildAt(i));
        // No row above means the gap sits at the top of the slider, from 0 down to gapSize.
        if (above.isEmpty()) {
            // Edge case
            bounds.set(0, 0, slider.getWidth(), this.gapSize);
        } else if (below.isEmpty()) {
            // Edge case
            View anchor = (View) above.get(above.size() - 1);
            // No row below means the gap hangs under the last upper row, starting at its bottom.
            bounds.set(0, anchor.getBottom() , slider.getWidth(),
                    anchor.getBottom() + this.gapSize);
        } else {
            // With rows on both sides, the gap runs from half a gap above the last upper row's
            // bottom to half a gap below the first lower row's top, which matches the split move
            // in animateOpen.
            View topItem = (View) above.get(above.size() - 1);
            View bottomItem = (View) below.get(0);
            bounds.set(0, topItem.getBottom() - (this.gapSize / 2),
                    slider.getWidth(), bottomItem.getTop() + (this.gapSize / 2));
        }
        animators = new ArrayList(childCount);
        this.callback = callback;
    }

    /**
     * Moves the rows apart: those above up and those below down by half the gap each, or the
     * rows below by the whole gap when none is above, as bounds describes.
     */
    public void animateOpen() {
        cancelAnimations();
        long now = SystemClock.elapsedRealtime();
        state = STATE_OPENING;
        // Integer division splits odd gaps unevenly: gapSize 25 gives up -12 and down 13, which
        // adds up to the full 25. With nothing above, down is the whole 25; with nothing below, up
        // is 0 and the rows above stay put.
        float up = below.isEmpty() ? 0f : above.isEmpty() ? 0f : -(gapSize / 2);
        float down = above.isEmpty() ? gapSize : gapSize - (gapSize / 2);
        for (View o : (ArrayList<View>) above) {
            ViewPropertyAnimator animator = o.animate()
                    .translationY(up)
                    .setDuration(Duration);
            animators.add(animator);
            animator.start();
        }
        for (View o : (ArrayList<View>) below) {
            ViewPropertyAnimator animator = o.animate()
                    .translationY(down)
                    .setDuration(Duration);
            animators.add(animator);
            animator.start();
        }
        // All animators start together with one duration, so the first one alone reports the end
        // of the whole move.
        if (!animators.isEmpty())
            ((ViewPropertyAnimator) animators.get(0)).setListener(this);
        lastAnimateTime = now;
    }

    public void close() {
        if ((state == STATE_OPENED) || (state == STATE_OPENING)) {
            long now = SystemClock.elapsedRealtime();
            // An interrupted opening closes in the opening's remaining time: if it started 100 ms
            // ago the close takes 200 ms, and after 300 ms or more it takes 0.
            long dur = (state == STATE_OPENING) ?
                    Math.max((long) 0, Duration - (now - lastAnimateTime)) : Duration;
            cancelAnimations();

            state = STATE_CLOSING;
            for (View o : (ArrayList<View>) above) {
                ViewPropertyAnimator animator = o.animate()
                        .translationY(0f)
                        .setDuration(dur);
                animators.add(animator);
                animator.start();
            }
            for (View o : (ArrayList<View>) below) {
                ViewPropertyAnimator animator = o.animate()
                        .translationY(0f)
                        .setDuration(dur);
                animators.add(animator);
                animator.start();
            }
            if (!animators.isEmpty())
                ((ViewPropertyAnimator) animators.get(0)).setListener(this);
            lastAnimateTime = now;
        }
    }

    @Override
    public String toString() {
        // Debug text with the position, the two row counts and the state name.
        StringBuilder b = new StringBuilder("Gap: position = ").append(position)
                .append(", above = ")
                .append(above.size())
                .append(", below = ")
                .append(below.size())
                .append(", state = ");
        switch (state) {
            case STATE_NONE:
                b.append("None");
                break;
            case STATE_OPENING:
                b.append("Opening");
                break;
            case STATE_OPENED:
                b.append("Opened");
                break;
            case STATE_CLOSED:
                b.append("Closed");
                break;
            case STATE_CLOSING:
                b.append("Closing");
                break;
            default:
                b.append("null");
        }

        return b.toString();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animators.clear();
        if (state == STATE_OPENING) {
            state = STATE_OPENED;
            callback.getClass();
        } else if (state == STATE_CLOSING)
        {
            state = STATE_CLOSED;
            // callback.target must be a SliderHelper, or the cast throws. The field is cleared
            // only if it still holds this instance, so a newer gap animator stored there in the
            // meantime is kept.
            SliderHelper pane =
                    (SliderHelper) callback.target;
            if (this == (GapAnimator) pane.animator)
                pane.animator = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel only empties the list and leaves state alone, so close still sees OPENING or
        // OPENED afterwards.
        animators.clear();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
