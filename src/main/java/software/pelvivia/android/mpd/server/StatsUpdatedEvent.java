/*
 * Delivers its stored parameter, cast to Command.Stats.Data, to the observer's onStatsUpdate,
 * after Kotlin null checks on both the observer and the parameter.
 */
package software.pelvivia.android.mpd.server;

import kotlin.jvm.internal.Intrinsics;

public final class StatsUpdatedEvent extends ParameterizedEvent {


    @Override
    public final void bindView(MpdObserver observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Object mParam = this.mParam;
        Intrinsics.checkNotNullExpressionValue(mParam, "mParam");
        observer.onStatsUpdate((Command.Stats.Data) mParam);
    }

    public StatsUpdatedEvent(Object mParam) {
        super(mParam);
    }
}
