package convert;

import org.json.JSONObject;

import app.startup.CheckForUpdatesData;
import app.startup.UpdateFailureResult;
import app.startup.UpdateResult;
import app.startup.UpdateSuccessResult;
import app.startup.VersionInfo;

/**
 * Turns a stored update check back into the result the update checker works with.
 */
public final class UpdateConversions {

    /**
     * A successful check gives its version info read from the stored JSON; a failed one, or one
     * whose JSON no longer reads, gives a failure with the reason.
     */
    public static UpdateResult toUpdateResult(CheckForUpdatesData data) {
        if (data.success && data.versionInfo != null) {
            try {
                return new UpdateSuccessResult(data.checkTime, new VersionInfo(new JSONObject(data.versionInfo)));
            } catch (Exception e) {
                return new UpdateFailureResult(data.checkTime, String.valueOf(e.getMessage()));
            }
        }
        return new UpdateFailureResult(data.checkTime, data.failReason != null ? data.failReason : "");
    }
}
