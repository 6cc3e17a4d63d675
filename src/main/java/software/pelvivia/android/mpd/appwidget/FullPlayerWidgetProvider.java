/*
 * Widget provider that hands the two-row player layout to BaseWidgetProvider.
 */
package software.pelvivia.android.mpd.appwidget;

import app.widget.BaseWidgetProvider;
import app.widget.PlayerLayout;

public final class FullPlayerWidgetProvider extends BaseWidgetProvider {
    public FullPlayerWidgetProvider() {
        super(PlayerLayout.TwoRowPlayer);
    }
}
