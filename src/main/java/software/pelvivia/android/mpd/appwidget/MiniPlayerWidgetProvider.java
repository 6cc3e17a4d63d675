/*
 * Widget provider that hands the one-row player layout to BaseWidgetProvider.
 */
package software.pelvivia.android.mpd.appwidget;

import app.widget.BaseWidgetProvider;
import app.widget.PlayerLayout;

public final class MiniPlayerWidgetProvider extends BaseWidgetProvider {
    public MiniPlayerWidgetProvider() {
        super(PlayerLayout.OneRowPlayer);
    }
}
