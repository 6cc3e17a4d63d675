/*
 * Runnable that carries a widget configure request to the service for later; run calls
 * onWidgetConfigured with the action first, then widget id and source id, unlike the constructor's
 * order.
 */
package app.widget;

import software.pelvivia.android.mpd.appwidget.MpdWidgetService;

public final class WidgetServiceTask implements Runnable {
    public final String action;
    public final MpdWidgetService service;
    public final int sourceId;
    public final int widgetId;

    public WidgetServiceTask(MpdWidgetService mpdWidgetService, int i, int i2, String str) {
        this.service = mpdWidgetService;
        this.widgetId = i;
        this.sourceId = i2;
        this.action = str;
    }

    @Override
    public final void run() {
        int j = MpdWidgetService.UNSET_ID;
        this.service.onWidgetConfigured(this.action, this.widgetId, this.sourceId);
    }
}
