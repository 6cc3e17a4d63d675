package api26;

import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/**
 * Install session settings that API 26 added; called only on API 26 and later.
 */
public final class SessionParamsCompat26 {
    private SessionParamsCompat26() {
    }

    /** The update is installed because the user asked for it. */
    public static void configure(PackageInstaller.SessionParams params) {
        params.setInstallReason(PackageManager.INSTALL_REASON_USER);
    }
}
