package summaries;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.ArrayList;
import java.util.Set;

import app.net.stream.NetCondition;

/**
 * Summaries and checks the settings screen shows next to its preferences.
 */
public final class SettingsSummaries {

    private SettingsSummaries() {
    }

    /**
     * The titles of the allowed network types, in their declared order, joined with commas.
     */
    public static String networkSummary(Context context, Set networkTypes) {
        ArrayList<String> titles = new ArrayList<>();
        for (NetCondition condition : NetCondition.values()) {
            if (networkTypes.contains(condition)) {
                titles.add(context.getString(condition.titleRes));
            }
        }
        return TextUtils.join(", ", titles);
    }

    /**
     * Whether the launcher can pin a shortcut the app asks for.
     */
    public static boolean isPinShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
