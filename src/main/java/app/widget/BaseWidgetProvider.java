/*
 * Turns each home-screen widget lifecycle broadcast into an explicit intent for the widget
 * service, addressed by class name, and hands it to WidgetHelpers.startWidgetService. The
 * callbacks are final, so a subclass only chooses the PlayerLayout passed to the constructor, and
 * that layout's name travels with the enable and disable events. onReceive keeps the platform
 * dispatch through super, which calls the other callbacks. Options changes and restores are
 * received but send nothing.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.common.UserAgent;

import kotlin.jvm.internal.Intrinsics;

import widget.WidgetHelpers;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    // MpdWidgetService, named by class so the provider does not need the service's class.
    static final String WIDGET_SERVICE = "software.pelvivia.android.mpd.appwidget.MpdWidgetService";

    /**
     * onEnabled and onDisabled fire for the first and last instance of this provider, so this
     * layout's name() tells the service which widget kind the event concerns.
     */
    public final PlayerLayout widgetType;

    public BaseWidgetProvider(PlayerLayout playerLayout) {
        String str = UserAgent.USER_AGENT;
        this.widgetType = playerLayout;
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int i, Bundle bundle) {
        String str = UserAgent.USER_AGENT;
    }

    @Override
    public final void onDeleted(Context context, int[] iArr) {
        String str = UserAgent.USER_AGENT;
        Intrinsics.checkNotNullParameter(context, "context");
        // The deleted ids go under "mafa:widget_ids" as one array; a single broadcast may list
        // several widgets removed together.
        Intent putExtra = new Intent().setClassName(context, WIDGET_SERVICE).setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_DELETED").putExtra("mafa:widget_ids", iArr);
        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
        WidgetHelpers.startWidgetService(context, putExtra);
    }

    @Override
    public final void onDisabled(Context context) {
        String str = UserAgent.USER_AGENT;
        Intrinsics.checkNotNullParameter(context, "context");
        PlayerLayout playerLayout = this.widgetType;
        Intrinsics.checkNotNullParameter(playerLayout, "widgetType");
        Intent putExtra = new Intent().setClassName(context, WIDGET_SERVICE).setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_DISABLED").putExtra("mafa:widget_type", playerLayout.name());
        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
        WidgetHelpers.startWidgetService(context, putExtra);
    }

    @Override
    public final void onEnabled(Context context) {
        String str = UserAgent.USER_AGENT;
        Intrinsics.checkNotNullParameter(context, "context");
        PlayerLayout playerLayout = this.widgetType;
        Intrinsics.checkNotNullParameter(playerLayout, "widgetType");
        Intent putExtra = new Intent().setClassName(context, WIDGET_SERVICE).setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_ENABLED").putExtra("mafa:widget_type", playerLayout.name());
        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
        WidgetHelpers.startWidgetService(context, putExtra);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String userAgent = UserAgent.USER_AGENT;
        // Without the super call the platform would not route the broadcast to onUpdate,
        // onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public final void onRestored(Context context, int[] iArr, int[] iArr2) {
        String str = UserAgent.USER_AGENT;
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
        String str = UserAgent.USER_AGENT;
        Intrinsics.checkNotNullParameter(context, "context");
        // All ids in the update go out in one intent rather than one intent per widget.
        Intent putExtra = new Intent().setClassName(context, WIDGET_SERVICE).setAction("software.pelvivia.android.mpd.action.MPD_WIDGETS_UPDATE").putExtra("mafa:widget_ids", iArr);
        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
        WidgetHelpers.startWidgetService(context, putExtra);
    }
}
