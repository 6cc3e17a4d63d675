/*
 * One-shot global-layout listener installed by ViewUtils.runAfterLayout. On the next layout pass
 * it removes itself, clears the view tag that marks it as pending, and then runs its action.
 */
package app.ui4;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

import app.common.UserAgent;
import software.pelvivia.android.mpd.R;

public final class RunAfterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public final Runnable action;

    public RunAfterLayoutListener(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = ViewUtils.tempRect;
        String userAgent = UserAgent.USER_AGENT;
        ViewTreeObserver vto = this.view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnGlobalLayoutListener(this);
            this.view.isAttachedToWindow();
            Objects.toString(this.view);
        } else {
            Log.w("runAfterLayout", "view tree observer not alive, view = " + this.view + ", cb = " + this);
        }

        // Clearing the tag makes the next runAfterLayout call create a new listener instead of
        // reusing this spent one.
        this.view.setTag(R.id.tag_key_after_layout_listener, null);
        // If the view was detached before layout, the action is skipped.
        if (this.view.isAttachedToWindow()) {
            this.action.run();
        }
    }
}
