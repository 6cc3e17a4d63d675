package app.wrapper;

import android.content.SharedPreferences;

/**
 * Holds the radio browser's preferences ("radio_browser_preferences"), which its fragments read
 * through prefs.
 */
public final class ObjectWrapper {

    public final int kind;
    public final SharedPreferences prefs;

    public ObjectWrapper(int kind, SharedPreferences prefs) {
        this.kind = kind;
        this.prefs = prefs;
    }
}
