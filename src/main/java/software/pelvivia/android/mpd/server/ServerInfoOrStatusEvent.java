/*
 * Event holding a parameter plus an int kind that picks the observer callback. Kind 1 delivers the
 * parameter as ServerStatus to onStatusUpdate; kind 0, or any other value, delivers it as
 * ServerInfo to onServerInfoChanged.
 */
package software.pelvivia.android.mpd.server;

import kotlin.jvm.internal.Intrinsics;

public final class ServerInfoOrStatusEvent extends ParameterizedEvent {
    /**
     * Fixed at construction; only 1 selects status handling.
     */
    public final int kind;

    public ServerInfoOrStatusEvent(int kind, Object param) {
        super(param);
        this.kind = kind;
    }

    @Override
    public final void bindView(MpdObserver observer) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(observer, "observer");
                Object mParam = this.mParam;
                Intrinsics.checkNotNullExpressionValue(mParam, "mParam");
                // The cast throws ClassCastException if the parameter's type does not match the
                // kind.
                observer.onServerInfoChanged((ServerInfo) mParam);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(observer, "observer");
                Object mParam2 = this.mParam;
                Intrinsics.checkNotNullExpressionValue(mParam2, "mParam");
                observer.onStatusUpdate((ServerStatus) mParam2);
                return;
            default:
                Intrinsics.checkNotNullParameter(observer, "observer");
                Object mParam3 = this.mParam;
                Intrinsics.checkNotNullExpressionValue(mParam3, "mParam");
                observer.onServerInfoChanged((ServerInfo) mParam3);
                return;
        }
    }
}
