/*
 * Failed update-check result: the base keeps the check time, and this class keeps a reason that
 * must not be null. toString hands the reason to concatThree between two fixed fragments.
 */
package app.startup;

import java.util.Date;

import app.ui.MiscUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateFailureResult extends UpdateResult {
    public final String failReason;

    public UpdateFailureResult(Date date, String failReason) {
        super(date);
        Intrinsics.checkNotNullParameter(failReason, "failReason");
        this.failReason = failReason;
    }

    @Override
    public final String toString() {
        return MiscUtilsKt.concatThree("Failure(failReason='", this.failReason, "')");
    }
}
