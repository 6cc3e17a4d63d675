package app.matches;

import kotlin.text.StringsKt;

/**
 * Plain string tests and edits: case-sensitive unless the name says otherwise, literal (no regex)
 * replacement of every occurrence.
 */
public final class StringMatchUtils {
    private StringMatchUtils() {
    }

    public static boolean startsWith(String s, String prefix) {
        return s.startsWith(prefix);
    }

    public static boolean endsWith(String s, String suffix) {
        return s.endsWith(suffix);
    }

    /**
     * True when name begins with prefix, e.g. "app.db-mj1A2B" for the prefix "app.db-mj".
     */
    public static boolean matches(String name, String prefix) {
        return name.startsWith(prefix);
    }

    /**
     * Null-safe equality ignoring case; two nulls are equal.
     */
    public static boolean matchesIgnoreCase(String s, String s2) {
        return StringsKt.equals(s, s2, true);
    }

    public static String replace(String s, String oldValue, String newValue) {
        return StringsKt.replace(s, oldValue, newValue, false);
    }

    /**
     * s repeated count times; a negative count throws.
     */
    public static String repeat(int count, String s) {
        return StringsKt.repeat(s, count);
    }
}
