/*
 * Integer success value whose equality and hashing use the int alone. toString joins
 * "ValidInt(value=", the int and ")" through CommonHelpers.concatStringIntString.
 */
package app.ui4;

import app.descriptor.CommonHelpers;

/**
 * Successful result of a [ValidationResult] operation that produced an integer value.
 */
public final class ValidInt extends ValidationResult {
    public final int value;

    public ValidInt(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ValidInt)) return false;
        ValidInt validInt = (ValidInt) o;
        return value == validInt.value;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public final String toString() {
        return CommonHelpers.concatStringIntString("ValidInt(value=", ")", value);
    }
}
