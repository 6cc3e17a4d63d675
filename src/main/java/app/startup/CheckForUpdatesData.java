/*
 * Immutable record of one update check: row id, check time, success flag, optional failure reason
 * and optional version text, with value equality over all five fields. DatabaseQuery kind 0 builds
 * it from the newest update_checks row, and UpdateCheckRunnable builds one with uid 0 for
 * insertion.
 */
package app.startup;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class CheckForUpdatesData {
    /**
     * Must be non-null: hashCode calls its hashCode directly, and the insert adapter stores its
     * getTime() milliseconds.
     */
    public final Date checkTime;
    public final String failReason;
    public final boolean success;
    public final long uid;
    public final String versionInfo;

    public CheckForUpdatesData(long uid, Date checkTime, boolean success, String failReason, String versionInfo) {
        this.uid = uid;
        this.checkTime = checkTime;
        this.success = success;
        this.failReason = failReason;
        this.versionInfo = versionInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckForUpdatesData)) {
            return false;
        }
        CheckForUpdatesData other = (CheckForUpdatesData) obj;
        if (this.uid != other.uid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.checkTime, other.checkTime)) {
            return false;
        }
        if (this.success != other.success) {
            return false;
        }
        if (!Intrinsics.areEqual(this.failReason, other.failReason)) {
            return false;
        }
        return Intrinsics.areEqual(this.versionInfo, other.versionInfo);
    }

    @Override
    public final int hashCode() {
        long uid = this.uid;
        // Folds the 64-bit uid into 32 bits by xoring its two halves, then mixes it in with factor
        // 31; the boolean adds 1231 or 1237. Example: uid 1 gives 1, times 31 is 31, which is
        // added to checkTime's hash before the next multiply.
        int hashCode = ((this.checkTime.hashCode() + (((int) (uid ^ (uid >>> 32))) * 31)) * 31) + (this.success ? 1231 : 1237);
        String failReason = this.failReason;
        int hashCode2 = (hashCode * 31) + (failReason == null ? 0 : failReason.hashCode());
        String versionInfo = this.versionInfo;
        return hashCode2 + (versionInfo != null ? versionInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CheckForUpdatesData(uid=" + this.uid + ", checkTime=" + this.checkTime + ", success=" + this.success + ", failReason=" + this.failReason + ", versionInfo=" + this.versionInfo + ")";
    }
}
