/*
 * Wraps the throwable that ended the work as the failed branch of Result; equality and hash use
 * only that throwable.
 */
package app.ui4;

import java.util.Objects;

/**
 * A Result that holds the exception that ended the work.
 */
public final class Failure<T> extends Result<T> {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || (o instanceof Failure && Objects.equals(exception, ((Failure) o).exception));
    }

    @Override
    public final int hashCode() {
        // Null hashes to 0, keeping the hash in step with equals for two null exceptions.
        return exception == null ? 0 : exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(exception=" + exception + ")";
    }
}
