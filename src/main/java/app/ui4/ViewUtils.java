/*
 * Small view helpers: a gesture touch-listener installer, a run-once-after-next-layout scheduler
 * keyed by a view tag, strike-through toggling, and a visible/gone switch.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.ui2.GestureTouchListener;
import software.pelvivia.android.mpd.R;

public abstract class ViewUtils {
    public static final Rect tempRect = new Rect();

    public static final void setOnTouchGesture(View v, TapCallback tc) {

        Context ctx = v.getContext();
        // setOnTouchListener replaces any touch listener the view already had.
        v.setOnTouchListener(new GestureTouchListener(ctx, tc, v));
    }

    public static final void runAfterLayout(View view, Runnable runnable) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // A dead observer throws on addOnGlobalLayoutListener, so nothing is scheduled and the
        // runnable never runs.
        if (!vto.isAlive()) {
            Log.w("runAfterLayout", "view tree observer is not alive: view = " + view);
            return;
        }
        // The tag holds the pending RunAfterLayoutListener. While one is pending, a later call
        // detaches and re-adds that same listener, so the runnable passed by the later call is not
        // stored.
        Object tag = view.getTag(R.id.tag_key_after_layout_listener);
        ViewTreeObserver.OnGlobalLayoutListener listener = tag instanceof ViewTreeObserver.OnGlobalLayoutListener ? (ViewTreeObserver.OnGlobalLayoutListener) tag : null;
        if (listener == null) {
            listener = new RunAfterLayoutListener(view, runnable);
            view.setTag(R.id.tag_key_after_layout_listener, listener);
        } else {
            vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.removeOnGlobalLayoutListener(listener);
                view.toString();
                listener.toString();
            } else {
                Log.w("runAfterLayout", "view tree observer not alive, view = " + view + ", cb = " + listener);
            }
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        view.toString();
        runnable.toString();
        listener.toString();
    }

    public static final void setStrikeThrough(TextView tv, boolean strike) {

        int newFlags = tv.getPaintFlags();
        if (strike) {
            // 16 is Paint.STRIKE_THRU_FLAG; all other paint flags are kept.
            newFlags |= 16;
        } else {
            newFlags &= ~16;
        }
        tv.setPaintFlags(newFlags);
    }

    public static final void setVisible(View v, boolean visible) {
        if (v != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden view takes no layout space; a
            // null view is ignored.
            v.setVisibility(visible ? 0 : 8);
        }
    }
}
