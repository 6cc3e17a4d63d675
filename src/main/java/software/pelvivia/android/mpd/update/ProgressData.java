/*
 * Carries one snapshot of a download worker's progress: version code, worker state, progress
 * value, output path, success flag and failure reason. toData packs the snapshot into WorkManager
 * Data under the keys "state", "prog", "output", "success", "reason" and "version_code". These are
 * the keys UpdateManager.onWorkerUpdate reads to build a ProgressData again. equals and hashCode
 * cover all six fields, so two snapshots match only when every field matches.
 */
package software.pelvivia.android.mpd.update;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import androidx.work.Data;

public final class ProgressData {
    public int versionCode;
    public UpdateDownloadWorker.State state;
    public int progress;
    public String output;
    public boolean success;
    public String reason;

    public ProgressData(int versionCode, UpdateDownloadWorker.State state,
                        int progress, String output, boolean success, String reason) {
        this.versionCode = versionCode;
        this.state = state;
        this.progress = progress;
        this.output = output;
        this.success = success;
        this.reason = reason;
    }

    public final Data toData() {
        Map<String,Object> map = new LinkedHashMap<>();
            // The state goes in by enum name, so State.valueOf can turn it back into the constant;
            // state must be non-null here.
            map.put("state", state.name());
            map.put("prog", progress);
            map.put("output", output);
            map.put("success", success);
            map.put("reason", reason);
            map.put("version_code", versionCode);
        return new Data.Builder().putAll(map).build();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProgressData)) return false;

        ProgressData that = (ProgressData) o;
        if (versionCode != that.versionCode) return false;
        if (state != that.state) return false;
        if (progress != that.progress) return false;
        if (!Objects.equals(output, that.output)) return false;
        if (success != that.success) return false;
        if (!Objects.equals(reason, that.reason)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields are folded with the usual 31 multiplier, in the same order equals checks
        // them.
        int result = versionCode;
        result = 31 * result + state.hashCode();
        result = 31 * result + progress;
        // output and reason are dereferenced directly, so both must be non-null; onWorkerUpdate
        // puts an empty string in place of a missing value.
        result = 31 * result + output.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = 31 * result + (success ? 1231 : 1237);
        result = 31 * result + reason.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Leaves out versionCode and output and prints the reason under the label failReason.
        return "ProgressData(state=" + state + ", progress=" + progress + ", success=" + success + ", failReason='" + reason + "')";
    }
}
