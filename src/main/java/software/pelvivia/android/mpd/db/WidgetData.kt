package software.pelvivia.android.mpd.db

import annotations.ViewConstructorAnnotation
import app.widget.PlayerLayout
import app.widget.WidgetTheme

/**
 * Only widgetId is required; omitted fields take the defaults below.
 */
@ViewConstructorAnnotation
data class WidgetData(
    val widgetId: Long,
    val serverId: Long? = null,
    val widgetType: PlayerLayout = PlayerLayout.OneRowPlayer,
    val widgetTheme: WidgetTheme = WidgetTheme.Light,
)
