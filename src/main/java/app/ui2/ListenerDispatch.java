/*
 * Listener dispatcher that, for each object handed to it, calls one fixed method chosen by action.
 * Action 0 calls ActionCallbacks.onAction, actions 1 to 7 call a PlayerControl lifecycle method,
 * and any other value calls ActionListener.onSettingChanged. The object must be of the type the
 * action expects, or the cast fails with ClassCastException.
 */
package app.ui2;

import app.ui3.ActionCallbacks;
import app.config.ActionListener;
import util.BaseListener;
import app.streaming.PlayerControl;
import kotlin.jvm.internal.Intrinsics;

public final class ListenerDispatch extends BaseListener {
    public final int action;

    public ListenerDispatch(int action) {
        super();
        this.action = action;
    }

    @Override
    public final void dispatch(Object obj) {
        switch (this.action) {
            case 0:
                ActionCallbacks actionCallbacks = (ActionCallbacks) obj;
                // Kotlin's parameter check fails with a NullPointerException naming "listener"
                // when a null reaches this branch.
                Intrinsics.checkNotNullParameter(actionCallbacks, "listener");
                actionCallbacks.onAction();
                return;
            // Actions 1 to 7 map in order to init, play, release, close, stop, start and reset.
            case 1:
                ((PlayerControl) obj).init();
                return;
            case 2:
                ((PlayerControl) obj).play();
                return;
            case 3:
                ((PlayerControl) obj).release();
                return;
            case 4:
                ((PlayerControl) obj).close();
                return;
            case 5:
                ((PlayerControl) obj).stop();
                return;
            case 6:
                ((PlayerControl) obj).start();
                return;
            case 7:
                ((PlayerControl) obj).reset();
                return;
            default:
                ActionListener actionListener = (ActionListener) obj;
                Intrinsics.checkNotNullParameter(actionListener, "listener");
                actionListener.onSettingChanged();
                return;
        }
    }
}
