package api34;

import android.content.pm.PackageInstaller;

/**
 * Install session settings that API 34 added; called only on API 34 and later.
 */
public final class SessionParamsCompat34 {
    private SessionParamsCompat34() {
    }

    /** The app asks to stay the owner of its own updates, as it installs them itself. */
    public static void configure(PackageInstaller.SessionParams params) {
        params.setRequestUpdateOwnership(true);
    }
}
