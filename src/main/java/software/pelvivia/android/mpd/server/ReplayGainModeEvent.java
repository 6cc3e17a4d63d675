/*
 * Delivers its stored parameter, cast to Command.ReplayGainMode, to the observer's
 * onReplayGainModeUpdated, after Kotlin null checks on both the observer and the parameter.
 */
package software.pelvivia.android.mpd.server;

import kotlin.jvm.internal.Intrinsics;

public final class ReplayGainModeEvent extends ParameterizedEvent {
    @Override
    public final void bindView(MpdObserver observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Object mParam = this.mParam;
        Intrinsics.checkNotNullExpressionValue(mParam, "mParam");
        observer.onReplayGainModeUpdated((Command.ReplayGainMode) mParam);
    }

    public ReplayGainModeEvent(Object mParam) {
        super(mParam);
    }
}
