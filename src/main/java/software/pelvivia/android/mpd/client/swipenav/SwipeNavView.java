package software.pelvivia.android.mpd.client.swipenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.settings2.SwipeNavCallback;
import app.ui.GestureListener;

/**
 * Wraps the toolbar and watches flings over it: sideways flings open the neighbouring browse
 * list, a downward one the swipe navigation settings. Touches still reach the children.
 */
public class SwipeNavView extends FrameLayout {
    public static final int DEFAULT_STYLE = 0;

    public final GestureDetector gestureDetector;
    private SwipeNavCallback callback;

    public SwipeNavView(Context context) {
        this(context, null);
    }

    public SwipeNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener(2, this));
    }

    public SwipeNavCallback getCallback() {
        return callback;
    }

    public void setCallback(SwipeNavCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event passes the detector, and none is taken from the children.
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down event already passed the detector in onInterceptTouchEvent. Taking it here
        // keeps the rest of a gesture that no child wants coming to this view.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
