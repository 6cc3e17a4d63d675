/*
 * Forwards GestureDetector double taps and confirmed single taps to a TapCallback, together with
 * the view given at construction, so one callback can serve several views. The callback's return
 * value becomes the detector's handled result.
 */
package app.ui4;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GestureTapDetector extends
        GestureDetector.SimpleOnGestureListener {
    public final TapCallback listener;
    public final View view;

    public GestureTapDetector(final View view, final TapCallback listener) {
        super();
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        return this.listener.onDoubleTapCallback(this.view, motionEvent);
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        return this.listener.onSingleTapCallback(this.view, motionEvent);
    }
}
