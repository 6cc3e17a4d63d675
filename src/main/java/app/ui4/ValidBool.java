/*
 * Boolean success value for ValidationResult. Equality compares the boolean, and hashCode uses
 * Boolean.hashCode's values, 1231 for true and 1237 for false, so equal values hash alike.
 */
package app.ui4;

/**
 * Successful result of a [ValidationResult] operation that produced a boolean value.
 */
public final class ValidBool extends ValidationResult {
    public final boolean value;

    public ValidBool(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ValidBool)) {
            return false;
        } else {
            ValidBool other = (ValidBool) o;
            return value == other.value;
        }
    }

    @Override
    public final int hashCode() {
        boolean current = value;
        return current ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        return "ValidBool(value=" + value + ")";
    }
}
