package app.common;

import android.os.Build;

public abstract class UserAgent
{
    /**
     * Built once at class load from the running Android release.
     */
    public static final String USER_AGENT = "MAFA/3.2.1.832" +
                                            " (android " + Build.VERSION.RELEASE + ")";
}
