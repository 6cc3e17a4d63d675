/*
 * Thin static wrappers over android.os.Trace, where the async-section methods take the cookie
 * first and pass it to Trace after the section name.
 */
package app.compat;

import android.os.Trace;

public abstract class TraceSections {

    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    public static void beginAsyncSection(int cookie, String sectionName) {
        Trace.beginAsyncSection(sectionName, cookie);
    }

    public static void endAsyncSection(int cookie, String sectionName) {
        Trace.endAsyncSection(sectionName, cookie);
    }
}
