/*
 * Holds a widget's stored settings. A widget built from only its id has no server, the one-row
 * player layout and the light theme.
 */
package software.pelvivia.android.mpd.db

import androidx.annotation.Keep
import app.widget.PlayerLayout
import app.widget.WidgetTheme

@Keep
data class WidgetData(
    val widgetId: Long,
    val serverId: Long? = null,
    val widgetType: PlayerLayout = PlayerLayout.OneRowPlayer,
    val widgetTheme: WidgetTheme = WidgetTheme.Light,
)
