/*
 * Delivers its stored parameter, cast to Command.MpdFailure, to the observer's onPasswordError,
 * after Kotlin null checks on both the observer and the parameter.
 */
package software.pelvivia.android.mpd.server;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordErrorEvent extends ParameterizedEvent {
    @Override
    public final void bindView(MpdObserver observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Object mParam = this.mParam;
        Intrinsics.checkNotNullExpressionValue(mParam, "mParam");
        observer.onPasswordError((Command.MpdFailure) mParam);
    }

    public PasswordErrorEvent(Object mParam) {
        super(mParam);
    }
}
