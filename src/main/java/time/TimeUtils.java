package time;

/**
 * Wall-clock time in whole seconds, as the album-art index stores it.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
