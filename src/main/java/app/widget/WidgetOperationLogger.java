/*
 * Callback for a widget data operation whose mode decides whether the value is a Throwable to log
 * or a completed WidgetData result. Each instance holds the operation kind and the widget it
 * concerns, and both appear in the failure log message. Every path returns Unit.
 */
package app.widget;

import android.util.Log;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.appwidget.MpdWidgetService;
import software.pelvivia.android.mpd.db.WidgetData;

public final class WidgetOperationLogger implements Function1 {
    public final int mode;
    public final UpdateKind operation;
    public final WidgetData widget;

    /**
     * Arguments come in the order kind, widget, mode, while the fields are set mode first.
     */
    public WidgetOperationLogger(UpdateKind connectionStateMapper, WidgetData widgetData, int i) {
        this.mode = i;
        this.operation = connectionStateMapper;
        this.widget = widgetData;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        WidgetData widgetData = this.widget;
        UpdateKind connectionStateMapper = this.operation;
        // even modes handle a failure, odd modes a completed operation
        switch (i) {
            case 0: {
                Throwable e = (Throwable) obj;
                int j = MpdWidgetService.UNSET_ID;
                Intrinsics.checkNotNullParameter(e, "e");
                // The log line names the operation and widget through their toString, followed by
                // the stack trace of the failure.
                Log.e("MpdWidgetService", "failed op " + connectionStateMapper + " with " + widgetData, e);
                return unit;
            }
            case 1: {
                WidgetData data = (WidgetData) obj;
                int j = MpdWidgetService.UNSET_ID;
                Intrinsics.checkNotNullParameter(data, "<unused var>");
                // Success produces no output: the Objects.toString results are discarded and the
                // received WidgetData is only null-checked.
                Objects.toString(connectionStateMapper);
                Objects.toString(widgetData);
                return unit;
            }
            case 2: {
                Throwable e = (Throwable) obj;
                int j = MpdWidgetService.UNSET_ID;
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e("MpdWidgetService", "failed op " + connectionStateMapper + " with " + widgetData, e);
                return unit;
            }
            case 3: {
                WidgetData data = (WidgetData) obj;
                int j = MpdWidgetService.UNSET_ID;
                Intrinsics.checkNotNullParameter(data, "<unused var>");
                Objects.toString(connectionStateMapper);
                Objects.toString(widgetData);
                return unit;
            }
            case 4: {
                Throwable e = (Throwable) obj;
                int j = MpdWidgetService.UNSET_ID;
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e("MpdWidgetService", "failed op " + connectionStateMapper + " with " + widgetData, e);
                return unit;
            }
            // Mode 5 and above, and any negative mode, take this success path.
            default: {
                WidgetData data = (WidgetData) obj;
                int j = MpdWidgetService.UNSET_ID;
                Intrinsics.checkNotNullParameter(data, "<unused var>");
                Objects.toString(connectionStateMapper);
                Objects.toString(widgetData);
                return unit;
            }
        }
    }
}
