/*
 * Builds one client identification string from a fixed token and the device's Android release
 * text. It exposes that string under several constant names.
 */
package app.common;

import android.os.Build;

public abstract class UserAgent
{
    /**
     * Computed once when the class is initialised, so it reflects the release reported at that
     * moment.
     */
    public static final String USER_AGENT = "MAFA/3.2.1.832" +
                                            " (android " + Build.VERSION.RELEASE + ")";

    // The same text under the other names callers read it by.
    public static final String USER_AGENT_STRING = USER_AGENT;
    public static final String VALUE = USER_AGENT;
    public static final String value = USER_AGENT;
    public static final String userAgent = USER_AGENT;
    public static final String TAG = USER_AGENT;
    public static final String AUG = USER_AGENT;
}
