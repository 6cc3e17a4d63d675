package app.stats;

import android.os.SystemClock;

/**
 * Counts events in 50 buckets of 20 ms each, a sliding window of one second that starts at
 * baseTime. advance returns the bucket of the given time; once that falls past the last bucket
 * the window slides on, dropping the oldest buckets, so the result is always below 50.
 */
public final class RateSampler {
    public static final int BUCKET_MS = 20;
    public static final int BUCKET_COUNT = 50;

    public final int kind;
    public final int[] buckets = new int[BUCKET_COUNT];
    public long baseTime;

    public RateSampler(int kind) {
        this.kind = kind;
        this.baseTime = SystemClock.elapsedRealtime();
    }

    public final int advance(long now) {
        int index = (int) ((now - baseTime) / BUCKET_MS);
        if (index < BUCKET_COUNT) {
            return index;
        }
        int shift = index - (BUCKET_COUNT - 1);
        if (shift >= BUCKET_COUNT) {
            java.util.Arrays.fill(buckets, 0);
        } else {
            System.arraycopy(buckets, shift, buckets, 0, BUCKET_COUNT - shift);
            java.util.Arrays.fill(buckets, BUCKET_COUNT - shift, BUCKET_COUNT, 0);
        }
        baseTime += (long) shift * BUCKET_MS;
        return BUCKET_COUNT - 1;
    }
}
