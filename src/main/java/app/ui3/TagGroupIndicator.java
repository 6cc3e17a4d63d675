/*
 * Shows a small overlay view with a title and a counter inside a container, and fades it in and
 * out. setShown starts an alpha animation toward 0.9 or 0. The animation listener makes the view
 * visible when an animation starts and removes it from layout once it has faded fully out. The
 * view is created hidden and fully transparent.
 */
package app.ui3;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.favorites.CompositeHolder;
import software.pelvivia.android.mpd.R;
import app.db.server.MpdTag;

public final class TagGroupIndicator implements Animator.AnimatorListener {
    public final View view;
    public final TextView titleView;
    public final TextView counterView;
    public final CompositeHolder holder = new CompositeHolder(this);
    public MpdTag currentPlaylist = null;
    public String label = "";
    public int lastCount = -1;
    public int lastShown = -1;
    public int lastTotal = -1;

    public TagGroupIndicator(ViewGroup container) {
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.tag_group_indicator, container, false);
        container.addView(view);
        view.setVisibility(View.GONE);
        view.setAlpha(0.0f);
        titleView = view.findViewById(R.id.indicator_title);
        counterView = view.findViewById(R.id.counter);
        // This instance listens to its own view's animations, so onAnimationStart and
        // onAnimationEnd control visibility.
        view.animate().setListener(this);
    }

    /**
     * The requested state is kept in holder.flag, so repeating the current state does nothing.
     * Duration is proportional to the alpha distance at 120 ms per unit: a full fade-in from 0 to
     * 0.9 takes 108 ms, and fading out from 0.45 takes 54 ms.
     */
    public final void setShown(boolean shown) {
        CompositeHolder holder = this.holder;
        TagGroupIndicator owner = (TagGroupIndicator) holder.payload;
        if (shown != holder.flag) {
            float alpha = owner.view.getAlpha();
            float targetAlpha = (shown ? 0.9F : 0.0F);
            long duration = Math.round((Math.abs(targetAlpha - alpha)) * 120.0F);
            holder.flag = shown;
            owner.view.animate().alpha(targetAlpha).setDuration(duration).start();
        }
    }

    public final void onAnimationCancel(Animator animation) {}

    /**
     * Hides the view only if it ended fully transparent; a fade-in that finishes keeps it visible.
     */
    public final void onAnimationEnd(Animator animator) {
        if (view.getAlpha() == 0.0F)
            view.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animator animation) {}

    public final void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
