/*
 * Callback pair for the widget service's asynchronous widget map load: mode 0 receives the loaded
 * widget list, any other mode receives the failure as a Throwable. Both return Unit.
 */
package app.widget;

import android.util.Log;

import java.util.List;

import app.common.UserAgent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.appwidget.MpdWidgetService;

public final class WidgetMapCallback implements Function1 {
    public final int mode;
    public final MpdWidgetService service;

    public WidgetMapCallback(MpdWidgetService mpdWidgetService, int i) {
        this.mode = i;
        this.service = mpdWidgetService;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        MpdWidgetService mpdWidgetService = this.service;
        switch (i) {
            case 0: {
                List list = (List) obj;
                int j = MpdWidgetService.UNSET_ID;
                Intrinsics.checkNotNullParameter(list, "widgets");
                // The flag is set before refreshWidgets runs and before isServersReady is asked.
                mpdWidgetService.serversLoaded = true;
                mpdWidgetService.refreshWidgets(list);
                String str = UserAgent.USER_AGENT;
                // Pending tasks are flushed only when isServersReady reports true after the
                // refresh; otherwise nothing is flushed here.
                if (mpdWidgetService.isServersReady()) {
                    mpdWidgetService.flushPendingTasks();
                }
                return unit;
            }
            default: {
                Throwable throwable = (Throwable) obj;
                int j = MpdWidgetService.UNSET_ID;
                // A null throwable is rejected before logging.
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                // A failed load is only logged. serversLoaded keeps its previous value.
                Log.e("MpdWidgetService", "onAsyncWidgetMapLoadFailed", throwable);
                return unit;
            }
        }
    }
}
