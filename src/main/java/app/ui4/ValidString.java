/*
 * String success value. The constructor rejects null, so hashCode can call value.hashCode without
 * a null check. Equality compares the strings with Intrinsics.areEqual, which tests content rather
 * than identity.
 */
package app.ui4;

import app.ui.MiscUtilsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Successful result of a [ValidationResult] operation that produced a string value.
 */
public final class ValidString extends ValidationResult {
    public final String value;

    public ValidString(String value) {
        super();
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ValidString)) {
            return false;
        } else {
            ValidString other = (ValidString) o;
            if (!Intrinsics.areEqual(this.value, other.value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public final int hashCode() {
        return this.value.hashCode();
    }

    public final String toString() {
        return MiscUtilsKt.concatThree("ValidString(value=", this.value, ")");
    }
}
