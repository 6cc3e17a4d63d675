package app.db.server;

import android.database.SQLException;

import software.pelvivia.android.mpd.db.WidgetData;

/**
 * Runs one widget write on a connection. Mode 0 upserts, 1 updates, and any other value deletes;
 * the last two return the affected row count.
 */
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
                    p4.a_2 connection = (p4.a_2) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                    i4.a_2 upsertAdapter = this.dao.__upsertAdapterOfWidgetData;
                    // The upsert insert is a plain INSERT, so an existing widget_id throws here
                    // and reaches the fallback below.
                    try {
                        ((WidgetInsertAdapter) upsertAdapter.q).I(connection, widgetData);
                    } catch (SQLException exception) {
                        String message = exception.getMessage();
                        // Without a message the failure cannot be classified, so it is rethrown.
                        if (message == null) {
                            throw exception;
                        }
                        // A unique constraint failure means the row exists, so it is updated instead.
                        boolean isUniqueViolation = ta.k.K0(message, "unique", true);
                        if (isUniqueViolation || ta.k.K0(message, "2067", false) || ta.k.K0(message, "1555", false)) {
                            ((WidgetUpdateAdapter) upsertAdapter.r).J(connection, widgetData);
                        } else {
                            // Any other SQL failure propagates unchanged.
                            throw exception;
                        }
                    }
                    // The upsert returns a fixed value, not a row count.
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    p4.a_2 connection = (p4.a_2) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                    result = this.dao.__updateAdapterOfWidgetData.J(connection, this.widget);
                    break;
                }
            default:
                {
                    p4.a_2 connection = (p4.a_2) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
                    result = this.dao.__deletionAdapterOfWidgetData.J(connection, this.widget);
                    break;
                }
        }
        return result;
    }
}
