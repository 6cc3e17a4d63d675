/*
 * Wraps a produced value as the successful branch of Result; equality and hash use only that
 * value, which may be null.
 */
package app.ui4;

import java.util.Objects;

/**
 * A Result that holds the value produced.
 */
public final class Success<T> extends Result<T> {
    public final T value;

    public Success(T value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || (o instanceof Success && Objects.equals(value, ((Success) o).value));
    }

    @Override
    public final int hashCode() {
        // Null hashes to 0, matching equals for two null values.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public final String toString() {
        return "Success(value=" + value + ")";
    }
}
