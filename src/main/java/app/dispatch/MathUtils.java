package app.dispatch;

import java.io.Closeable;

/**
 * Closing helpers for try blocks that rethrow.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Closes the stream after the block failed with cause. A failure to close is added to cause as
     * suppressed, so cause is what the caller rethrows.
     */
    public static void addSuppressed(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
