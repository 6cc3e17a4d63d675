/*
 * A failed album-art result that carries only a reason text. equals and hashCode both depend only
 * on that text, so two failures with the same reason are equal.
 */
package app.albumart;

import app.ui.MiscUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class Failure extends AlbumArtHelper {
    public final String failReason;

    public Failure(String failReason) {
        this.failReason = failReason;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Failure)) return false;
        Failure otherFailure = (Failure)other;
        if (!Intrinsics.areEqual(this.failReason, otherFailure.failReason)) return false;
        return true;
    }

    public final int hashCode() {
        return this.failReason.hashCode();
    }

    public final String toString() {
        return MiscUtilsKt.concatThree("Failure(failReason=", this.failReason, ")");
    }

}
