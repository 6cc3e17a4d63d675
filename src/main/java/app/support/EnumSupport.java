package app.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.EnumSet;
import java.util.Set;

import app.net.stream.NetCondition;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Small helpers around enums and the platform: enum entries, enum sets read from string sets,
 * enums kept as plain ints (value = ordinal + 1), and a few platform checks.
 */
public final class EnumSupport {

    private EnumSupport() {
    }

    /** The entries of an enum, in declaration order. */
    public static <E extends Enum<E>> EnumEntries<E> entriesOf(E[] values) {
        return EnumEntriesKt.enumEntries(values);
    }

    /**
     * The network conditions named in the set. An unknown name throws IllegalArgumentException.
     */
    public static EnumSet<NetCondition> toEnumSet(Set<String> names) {
        EnumSet<NetCondition> set = EnumSet.noneOf(NetCondition.class);
        for (String name : names) {
            set.add(NetCondition.valueOf(name));
        }
        return set;
    }

    /** The values 1..count of an enum kept as an int. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The ordinal of an enum kept as an int. */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** Whether the launcher can pin shortcuts. */
    public static boolean isShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Opens the system's details screen for this app, where permissions are granted. */
    public static void openAppSettings(FragmentActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Styles a search view's badge as a small bold label with some padding, and returns it. */
    public static TextView styleBadge(TextView badge) {
        badge.setTypeface(badge.getTypeface(), Typeface.BOLD);
        int pad = Math.round(4 * badge.getResources().getDisplayMetrics().density);
        badge.setPadding(pad, 0, pad, 0);
        return badge;
    }

    /** styleBadge under the name the server list's menu uses for its action-bar counter. */
    public static void register(TextView counter) {
        styleBadge(counter);
    }
}
