/*
 * Successful update-check result pairing the base check time with a VersionInfo; toString shows
 * only the version info.
 */
package app.startup;

import java.util.Date;

public final class UpdateSuccessResult extends UpdateResult {
    public final VersionInfo versionInfo;

    public UpdateSuccessResult(Date date, VersionInfo versionInfo) {
        super(date);
        this.versionInfo = versionInfo;
    }

    @Override
    public final String toString() {
        return "Success(versionInfo=" + this.versionInfo + ")";
    }
}
