/*
 * Routes touch events to a GestureDetector built at construction. One constructor wires a
 * play-queue fragment's GestureListener, the other a GestureTapDetector for a view and tap
 * callback. Both kinds handle events identically, returning whether the detector consumed the
 * event.
 */
package app.ui2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ui4.GestureTapDetector;
import app.ui4.TapCallback;
import app.ui.GestureListener;

public final class GestureTouchListener implements View.OnTouchListener {
	public final int kind;

	public final GestureDetector gestureDetector;

	public GestureTouchListener(PlayQueueFragment a) {
		kind = 0;
		// requireContext throws if the fragment is not attached, so this must be built while it
		// is.
		gestureDetector = new GestureDetector(a.requireContext(),
				new GestureListener(1, a));
	}

	public GestureTouchListener(Context context,
	                     TapCallback callback,
	                     View view) {

		kind = 1;
		gestureDetector = new GestureDetector(context, new
				GestureTapDetector(view, callback));
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (kind) {
			case 0: {
				// These checks throw on a null view or event before the detector sees it.
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(v, "v");
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
				return gestureDetector.onTouchEvent(event);
			}
			default: {
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(v, "v");
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
				return gestureDetector.onTouchEvent(event);
			}
		}
	}
}
