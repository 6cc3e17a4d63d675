/*
 * A one-shot listener that asks for window insets to be dispatched again once its view is
 * attached. It removes itself first, so later attach events do nothing, and it ignores detaching.
 */
package app.ui4;

import android.view.View;

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsRequestOnAttachListener implements
        View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(final View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        view.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public final void onViewDetachedFromWindow(final View view) {
        Intrinsics.checkNotNullParameter(view, "v");
    }
}
