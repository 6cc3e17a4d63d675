package software.pelvivia.android.mpd.settings;

import android.content.Context;

import androidx.core.text.HtmlCompat;

import app.radio.RadioStationManager;
import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

/**
 * Shared values the settings screen reads: the radio stations cache and the widgets note.
 */
public final class AppGlobals {
    private AppGlobals() {
    }

    public static RadioStationManager radioStationsCache() {
        return WidgetHelpers.getRadioStationManager();
    }

    public static CharSequence widgetsNoteSummary(Context context) {
        return HtmlCompat.fromHtml(context.getString(R.string.prefs_summary_widgets_note), HtmlCompat.FROM_HTML_MODE_COMPACT);
    }
}
