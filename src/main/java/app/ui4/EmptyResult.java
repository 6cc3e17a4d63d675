/*
 * Result with no value: every instance equals every other, hashes to 0 and prints as
 * Empty(value=null), so instances are interchangeable.
 */
package app.ui4;

import app.result.StreamUtils;

public final class EmptyResult extends StreamUtils {

    @Override
    public final boolean equals(Object o) {
        return this == o || (o instanceof EmptyResult);
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "Empty(value=" + null + ")";
    }
}
