/*
 * Forwards touch start and end on the volume overlay to its tracking listener, cast to a
 * VolumeTouchController. A press switches it to Tracking and tells it to ignore touches; a release
 * or cancel switches it back to Idle and stops ignoring them. The event is never consumed.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.ui3.PlayerState;
import app.ui3.VolumeTouchController;

import software.pelvivia.android.mpd.view.VolumeTouchOverlayView;

public final class TouchHandler implements View.OnTouchListener {

    public final int kind;
    public final Object owner;

    public TouchHandler(int i, Object obj) {
        kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                VolumeTouchOverlayView _this = (VolumeTouchOverlayView) owner;
                int i = VolumeTouchOverlayView.DEFAULT_VOLUME;
                // A null event maps to no action, so it changes nothing.
                Integer valueOf = event != null ? Integer.valueOf(event.getAction()) : null;
                // Action 0 is MotionEvent.ACTION_DOWN, and actions 1 and 3 below are ACTION_UP and
                // ACTION_CANCEL; moves and other actions are ignored.
                if (valueOf != null && valueOf.intValue() == 0) {
                    TrackingListener trackingListener = _this.listener;
                    if (trackingListener != null) {
                        VolumeTouchController volumeTouchController = (VolumeTouchController) trackingListener;
                        String str = app.common.UserAgent.USER_AGENT;
                        volumeTouchController.setIgnoreTouch(true);
                        volumeTouchController.changeState(PlayerState.Tracking);
                    }
                } else if ((valueOf != null && valueOf.intValue() == 1) || (valueOf != null && valueOf.intValue() == 3)) {
                    TrackingListener trackingListener2 = _this.listener;
                    if (trackingListener2 != null) {
                        VolumeTouchController volumeTouchController = (VolumeTouchController) trackingListener2;
                        String str2 = app.common.UserAgent.USER_AGENT;
                        volumeTouchController.setIgnoreTouch(false);
                        volumeTouchController.changeState(PlayerState.Idle);
                    }
                }
                // Returning false lets the view handle the touch as well.
                return false;
            default:
                return false;
        }
    }

}
