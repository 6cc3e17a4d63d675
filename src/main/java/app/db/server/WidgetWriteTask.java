/*
 * Wraps one widget write as a callback that Room runs with an open SQLiteConnection. Mode 0
 * upserts, mode 1 updates and any other mode deletes, each through an adapter held by
 * WidgetRepository. Update and delete return the adapter's row count as an Integer, while upsert
 * returns Unit.
 */
package app.db.server;

import androidx.sqlite.SQLiteConnection;


import software.pelvivia.android.mpd.db.WidgetData;

public final class WidgetWriteTask implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final WidgetRepository dao;
    public final WidgetData widget;

    public WidgetWriteTask(WidgetRepository dao, WidgetData widget, int mode) {
        this.mode = mode;
        this.dao = dao;
        this.widget = widget;
    }

    @Override
    public final Object invoke(Object o) {
        int result;
        switch (this.mode) {
            case 0:
                {
                    WidgetData widgetData = this.widget;
                    SQLiteConnection connection = (SQLiteConnection) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                    // The upsert tries a plain INSERT and updates the row instead when widget_id
                    // already exists.
                    this.dao.__upsertAdapterOfWidgetData.upsert(connection, widgetData);
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    SQLiteConnection connection = (SQLiteConnection) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                    // handle returns how many rows the update changed, which is 0 when no row has
                    // this widget_id.
                    result = this.dao.__updateAdapterOfWidgetData.handle(connection, this.widget);
                    break;
                }
            default:
                {
                    SQLiteConnection connection = (SQLiteConnection) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                    // Deletion matches on widget_id alone, so the entity's other fields need not
                    // match the stored row.
                    result = this.dao.__deletionAdapterOfWidgetData.handle(connection, this.widget);
                    break;
                }
        }
        return result;
    }
}
