/*
 * Delivers its stored parameter, cast to Command.MpdFailure, to the observer's onPermissionsError,
 * after Kotlin null checks on both the observer and the parameter.
 */
package software.pelvivia.android.mpd.server;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionsErrorEvent extends ParameterizedEvent {
    @Override
    public final void bindView(MpdObserver observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Object mParam = this.mParam;
        Intrinsics.checkNotNullExpressionValue(mParam, "mParam");
        observer.onPermissionsError((Command.MpdFailure) mParam);
    }

    public PermissionsErrorEvent(Object mParam) {
        super(mParam);
    }
}
