/*
 * Only double-tap and fling have custom handling. Every other event, and any kind without a
 * matching case, falls through to the base class. Kind 1 passes double taps to the queue fragment
 * and consumes them. Kind 0 slides the volume overlay off screen after detaching it from its touch
 * controller. Kind 2 turns steep vertical flings into opening the swipe configuration dialog, and
 * horizontal flings into browsing the next or previous track.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;

import androidx.fragment.app.FragmentManager;


import java.util.Objects;

import app.settings2.SwipeNavCallback;
import app.settings2.SwipeNavConfigDialog;
import app.support.EnumSupport;
import app.ui2.PlayQueueFragment;
import app.ui3.VolumeTouchController;

import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.swipenav.SwipeNavView;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.view.VolumeTouchOverlayView;

/**
 * Gesture callbacks shared by several views. The kind picks the behavior, and target is cast to
 * match it: 0 VolumeTouchOverlayView, 1 PlayQueueFragment, 2 SwipeNavView. A mismatched target
 * throws ClassCastException.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public GestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // The switch has only a default, so every kind gets the base behavior here and in
        // onSingleTapConfirmed.
        switch (kind) {
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (kind) {
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        switch (kind) {
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent, "e");
                ((PlayQueueFragment) target).handleDoubleTap();
                break;
            default:
                return super.onDoubleTap(motionEvent);
        }
        // Reached only by kind 1, which reports the double tap as consumed.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (kind) {
            case 0:
                boolean handled = false;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(e2, "e2");
                int mode = VolumeTouchOverlayView.DEFAULT_VOLUME;
                // Requires a start event and a horizontal speed of at least 1000 pixels per
                // second. Otherwise the method returns false so other handling can run.
                if (e1 != null && Math.abs(velocityX) >= 1000.0F) {
                    VolumeTouchOverlayView v = (VolumeTouchOverlayView) this.target;
                    float f = Math.signum(velocityX);
                    TrackingListener listener = v.listener;
                    // The listener must be a VolumeTouchController. Clearing its overlay and
                    // resetting it stops it tracking this view before the slide starts.
                    if (listener != null) {
                        VolumeTouchController overlayTouchListener = (VolumeTouchController) listener;
                        overlayTouchListener.overlay = null;
                        overlayTouchListener.reset();
                    }

                    int widthPixels = v.getResources().getDisplayMetrics().widthPixels;
                    ViewPropertyAnimator animator = v.animate();
                    // The duration in milliseconds equals the screen width at 5000 pixels per
                    // second; a 1080 px screen gives 1080 / 5000 * 1000 = 216 ms.
                    animator.setDuration((long) (Math.abs(widthPixels) / 5000.0F * 1000.0F));
                    // f is already a sign, so the view moves one full screen width in the fling's
                    // direction while its alpha drops by 0.6.
                    animator.xBy(Math.signum(f) * widthPixels);
                    animator.alphaBy(-0.6F);
                    handled = true;
                }
                return handled;
            case 2:
                SwipeNavView swipeNavView = (SwipeNavView) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(e2, "e2");
                int defaultStyle = SwipeNavView.DEFAULT_STYLE;
                float absX = Math.abs(velocityX);
                float absY = Math.abs(velocityY);
                // Flings with |vx| ≤ |vy| ≤ 2|vx| return false, and only steeper ones open the
                // dialog. For example, vx 300 and vy 700 opens it, while vx 400 and vy 700 is
                // ignored.
                if (absX <= absY) {
                    if (!(absY > 2 * absX)) {
                        return false;
                    }
                    SwipeNavCallback callback = swipeNavView.getCallback();
                    if (callback != null) {
                        // The callback must be a DispatchHolder whose primary is the browse
                        // activity. With no server, nothing is shown, but the fling still returns
                        // true.
                        MpdBrowseActivity activity = (MpdBrowseActivity) ((DispatchHolder) callback).primary;
                        MpdServer server = activity.server;
                        if (server != null) {
                            int defaultFlags = SwipeNavConfigDialog.DEFAULT_FLAGS;
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
                            SwipeNavConfigDialog.show(fragmentManager, server, true);
                        }
                    }
                } else if (velocityX > 0.0F) {
                    SwipeNavCallback callback = swipeNavView.getCallback();
                    if (callback != null) {
                        DispatchHolder dispatchHolder = (DispatchHolder) callback;
                        ListItemType relativeTrack = dispatchHolder.getRelativeTrack(1);
                        // Reading serverType throws NullPointerException if no relative track was
                        // returned, before the browser is opened.
                        Objects.toString(relativeTrack.serverType);
                        ((MpdBrowseActivity) dispatchHolder.primary).openMetaBrowser(relativeTrack);
                    }
                } else {
                    SwipeNavCallback callback = swipeNavView.getCallback();
                    if (callback != null) {
                        DispatchHolder dispatchHolder = (DispatchHolder) callback;
                        ListItemType relativeTrack = dispatchHolder.getRelativeTrack(-1);
                        Objects.toString(relativeTrack.serverType);
                        ((MpdBrowseActivity) dispatchHolder.primary).openMetaBrowser(relativeTrack);
                    }
                }
                // Every kind 2 fling that gets past the diagonal check reports itself as handled,
                // even when no callback is set.
                return true;
            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
