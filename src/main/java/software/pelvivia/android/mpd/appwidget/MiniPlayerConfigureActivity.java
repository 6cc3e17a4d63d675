/*
 * Widget configuration screen built on ServerSelectionActivity; it reports the one-row player
 * layout and its own title string.
 */
package software.pelvivia.android.mpd.appwidget;

import software.pelvivia.android.mpd.R;

import app.widget.PlayerLayout;
import app.widget.ServerSelectionActivity;

public class MiniPlayerConfigureActivity extends ServerSelectionActivity {
    @Override
    public final PlayerLayout getWidgetType() {
        return PlayerLayout.OneRowPlayer;
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_config_widget_mini_player;
    }
}
