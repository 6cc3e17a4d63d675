/*
 * Attach-state callback whose behaviour depends on mode. In mode 0, attach only checks its
 * argument, and detach finishes the owning loader's current state with a Failure carrying
 * "Cancelled". In any other mode, the first attach unregisters the listener from the target view.
 * It then hides one child of the attached view's parent.
 */
package app.albumart;

import widget.WidgetHelpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import kotlin.jvm.internal.Intrinsics;

/**
 * mode fixes what target is: 0 CollageLoader, anything else a View. A mismatched pair throws
 * ClassCastException at the first callback that casts.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final Object target;
    public final int mode;

    public AttachStateListener(int type, Object obj) {
        this.mode = type;
        this.target = obj;
    }

    private final void onReleaseView(View view) {
    }

    private final void onDetachHandled(View view) {
    }

    private final void onPrepareAttach(View view) {
    }

    private final void onCleanupView(View view) {
    }

    private final void onAttachHandled(View view) {
    }

    public final void onViewAttachedToWindow(View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                return;
            default:
                ((View) this.target).removeOnAttachStateChangeListener(this);
                ViewParent parent = view.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    // ViewGroup.getChildAt returns null when the parent has fewer than three
                    // children, so nothing is hidden then.
                    View childAt = viewGroup.getChildAt(2);
                    if (childAt != null) {
                        // 8 is View.GONE: the child is hidden and takes no layout space.
                        childAt.setVisibility(8);
                    }
                }
                return;
        }
    }

    public final void onViewDetachedFromWindow(View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                WidgetHelpers widgetHelpers = ArtDefaults.utils;
                ((CollageLoader) this.target).state.finish(new Failure("Cancelled"));
                return;
            default:
                return;
        }
    }
}
