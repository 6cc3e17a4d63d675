/*
 * Builds packed long durations. plus folds milliseconds and nanoseconds into one value. When the
 * total fits the nanosecond range, the result is nanoseconds shifted left one bit with the low bit
 * clear; otherwise StreamUtils.durationOfMillis makes the value from milliseconds. INFINITE and
 * NEG_INFINITE come from plus or minus (2^62 - 1) milliseconds.
 */
package time;

import support.StreamUtils;

import home.HomeHelper;

public abstract class Duration implements Comparable<Duration> {
    public static final HomeHelper Companion = new HomeHelper();
    public static final long INFINITE = StreamUtils.durationOfMillis(4611686018427387903L);
    public static final long NEG_INFINITE = StreamUtils.durationOfMillis(-4611686018427387903L);

    public static final long plus(long millis, long nanos) {
        // nanos is split into whole milliseconds, which are added to millis, and a sub-millisecond
        // remainder that keeps the sign of nanos. For example, millis 1 and nanos 2,500,000 move 2
        // ms over for a total of 3 with remainder 500,000, giving raw (3,000,000 + 500,000) << 1 =
        // 7,000,000.
        long nanosInMillis = nanos / 1000000L;
        long totalMillis = StreamUtils.addMillis(millis, nanosInMillis);
        // About plus or minus 4.6e12 ms is the most whose nanosecond count, shifted one bit, still
        // fits in a long; outside that range precision drops to milliseconds.
        if (!(-4611686018426L <= totalMillis && totalMillis < 4611686018427L)) {
            return StreamUtils.durationOfMillis(totalMillis);
        } else {
            int flags = DurationSupport.flags;
            // nanosecond-based raw value: shifted left, low bit clear
            return totalMillis * 1000000L + (nanos - nanosInMillis * 1000000L) << 1;
        }
    }
}
