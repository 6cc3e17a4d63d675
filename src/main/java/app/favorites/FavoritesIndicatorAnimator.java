/*
 * Animates an indicator view in and out and, as the view animator's listener, reacts to the
 * animation's start, end and cancel. Kind 0 inflates the favourites-only indicator into the
 * parent, hidden and transparent. It keeps a CompositeHolder whose payload points back to this
 * instance and whose flag records the last requested visibility. Kind 1 keeps the parent in holder
 * and, when an animation ends or is cancelled, resets the view's elevation, detaches its binder
 * and removes it from that parent.
 */
package app.favorites;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import app.ui2.DispatchRunnable;
import app.ui4.ViewUtils;


import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;

public final class FavoritesIndicatorAnimator implements Animator.AnimatorListener {
    public final int kind;
    public final Object holder;
    public final View indicatorView;

    public FavoritesIndicatorAnimator(ViewGroup parent, DispatchRunnable layoutCallback) {
        this.kind = 0;
        // Flag starts false, matching the hidden, transparent view set up below.
        this.holder = new CompositeHolder(0, this);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_only_indicator, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        parent.addView(view);
        this.indicatorView = view;
        // 8 is View.GONE. Alpha 0 makes the first show fade in from fully transparent.
        this.indicatorView.setVisibility(8);
        this.indicatorView.setAlpha(0.0f);
        // Registering this instance makes the start and end callbacks below run for every
        // animation on the view.
        this.indicatorView.animate().setListener(this);
        ViewUtils.runAfterLayout(this.indicatorView, layoutCallback);
    }

    /**
     * Holder is the parent that the view is removed from when its animation finishes or is
     * cancelled.
     */
    public FavoritesIndicatorAnimator(ViewGroup parent, View indicatorView, Rect screenRegion) {
        this.kind = 1;
        this.holder = parent;
        this.indicatorView = indicatorView;
    }

    /**
     * Only a kind 0 instance may call this, since holder is cast to CompositeHolder. A request
     * equal to the current flag is ignored.
     */
    public void animateVisibility(boolean show) {
        CompositeHolder state = (CompositeHolder) this.holder;
        FavoritesIndicatorAnimator animator = (FavoritesIndicatorAnimator) state.payload;
        if (show != state.flag) {
            View view = animator.indicatorView;
            float currentAlpha = view.getAlpha();
            // Scale jumps to 0.1 before showing, or to 1 before hiding, and is then animated to
            // the target scale.
            float startAlpha = show ? 0.1f : 1.0f;
            view.setScaleX(startAlpha);
            view.setScaleY(startAlpha);
            float targetAlpha = show ? 0.9f : 0.0f;
            float targetScale = show ? 1.0f : 0.0f;
            // Duration scales with the remaining alpha distance. Showing from 0 takes 324 ms (0.9
            // × 360). Reversing a hide at alpha 0.5 takes 0.4 × 360 = 144 ms.
            double rawDuration = Math.abs(targetAlpha - currentAlpha) * 360;
            if (Double.isNaN(rawDuration)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            long duration = Math.round(rawDuration);
            // The flag is updated before the animation starts, so repeated calls while it runs are
            // ignored.
            state.flag = show;
            ViewPropertyAnimator animator0 = view.animate();
            Intrinsics.checkNotNullExpressionValue(animator0, "animate(...)");
            animator0.alpha(targetAlpha).scaleX(targetScale).scaleY(targetScale).setDuration(duration).start();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        View target;
        switch (this.kind) {
            // Kind 0 leaves a cancelled animation's alpha where it stopped. The next start or end
            // callback decides visibility.
            case 0: break;
            default: {
                target = this.indicatorView;
                ViewCompat.setTranslationZ(target, 0.0f);
                MpdObjectViewBinder.detachFromView(target);
                ((ViewGroup) this.holder).removeView(target);
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        View indicatorView;
        switch (this.kind) {
            case 0: {
                this.indicatorView.getAlpha();
                View view = this.indicatorView;
                // Only a full fade-out hides and detaches the view. A show ends at alpha 0.9, so
                // the view stays.
                if (view.getAlpha() == 0.0f) {
                    view.setVisibility(8);
                    ViewParent parent = view.getParent();
                    ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (group != null) {
                        group.removeView(view);
                    }
                }
                break;
            }
            default: {
                indicatorView = this.indicatorView;
                ViewCompat.setTranslationZ(indicatorView, 0.0f);
                MpdObjectViewBinder.detachFromView(indicatorView);
                ((ViewGroup) this.holder).removeView(indicatorView);
                break;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        switch (this.kind) {
            default: break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0: {
                // 0 is View.VISIBLE, set on every start, including hides, so a fade-out is visible
                // while it runs.
                this.indicatorView.setVisibility(0);
                break;
            }
            default: break;
        }
    }
}
