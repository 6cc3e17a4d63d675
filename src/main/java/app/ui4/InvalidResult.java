package app.ui4;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Failed result of a [ValidationResult] operation: the name of the field checked and the messages
 * of the checks it failed. The list may be empty.
 */
public final class InvalidResult extends ValidationResult {
    public final String name;

    public final List errors;

    public InvalidResult(String name, List errors) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(errors, "errors");
        this.name = name;
        this.errors = errors;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InvalidResult)) return false;
        InvalidResult other = (InvalidResult) o;
        return Intrinsics.areEqual(name, other.name) && Intrinsics.areEqual(errors, other.errors);
    }

    @Override
    public final int hashCode() {
        return name.hashCode() * 31 + errors.hashCode();
    }

    @Override
    public final String toString() {
        return "Invalid(name=" + name + ", errors=" + errors + ")";
    }
}
