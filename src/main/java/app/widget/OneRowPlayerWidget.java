/*
 * A one-row player widget whose only click target is the conf view, which fires the theme toggle
 * intent, and whose layout follows the current theme.
 */
package app.widget;

import android.widget.RemoteViews;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.appwidget.MpdWidgetService;

public final class OneRowPlayerWidget extends BaseWidgetInfo {
    public final PlayerLayout layoutType = PlayerLayout.OneRowPlayer;

    public OneRowPlayerWidget(MpdWidgetService mpdWidgetService, int i) {
        super(mpdWidgetService, i);
    }

    @Override
    public final void applyViews(RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.conf, this.toggleThemeIntent);
    }

    @Override
    public final int getLayoutId() {
        // Only Dark picks the dark layout; every other theme value falls to the light one.
        return this.theme == WidgetTheme.Dark ? R.layout.mini_player_appwidget_dark : R.layout.mini_player_appwidget_light;
    }

    @Override
    public final PlayerLayout getWidgetState() {
        return this.layoutType;
    }
}
