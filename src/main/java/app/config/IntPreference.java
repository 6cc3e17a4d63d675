/*
 * AppSettings subclass that reads one integer setting stored as a decimal string. It falls back to
 * the configured default when the value is absent or unreadable.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public final class IntPreference extends AppSettings {
    public IntPreference(Context context) {
        super(context);
    }

    // Reads an int stored as a string; falls back to the default on any failure.
    public final int readInt() {
        PreferenceKeys keys = this.keys;
        try {
            SharedPreferences preferences = prefs;
            String key = keys.numberKey;
            int defaultValue = keys.numberDefault;
            CharsKt.checkRadix(10);
            // The default is passed to getString in its stored string form, for example 5 becomes
            // "5" and parses back to 5.
            String s = Integer.toString(defaultValue, 10);
            Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
            String string = preferences.getString(key, s);
            if (string != null) {
                return Integer.parseInt(string);
            }
            return defaultValue;
        } catch (Throwable ignored) {
            return keys.numberDefault;
        }
    }

    public final int getValue() {
        return readInt();
    }
}
