/*
 * Counts transferred bytes, keeping a running total plus five one-second buckets used as a ring,
 * so getRate can report recent bytes per second. The clock starts with the first addBytes call,
 * and every method is synchronized on the instance.
 */
package app.net.stream;

import android.os.SystemClock;

import app.common.UserAgent;

/** metrics: rate, */
final public class RateCounter {
  public long total = 0;
  public long startTime = 0;
  public int lastSecond = 0;
  public final int[] buckets = new int[5];

  public synchronized void addBytes(int bytes) {
    long now = SystemClock.elapsedRealtime();
    // Negative counts are ignored entirely and do not start the clock.
    if (bytes >= 0) {
      if (startTime == 0) {
        startTime = now;
      }
      total += bytes;

      int[] counts = buckets;
      int last = lastSecond;
      int index = (int)((now - startTime) / 1000);
      if (index > last) {

        // Clears the bucket of every second passed since the last write: with last=2 and index=4,
        // slots 3 and 4 are zeroed. After a long gap, all five slots end up cleared.
        int zeroBegin = last + 1;
        for (int i = zeroBegin; i <= index; i++) {
          buckets[i % 5] = 0;
        }
        lastSecond = index;
      }
      counts[index % 5] += bytes;
    }
  }

  public synchronized long getTotal() {
    return this.total;
  }

  /** Does nothing. */
  public synchronized void reset() {
  }

  public synchronized float getRate() {
    float rate;
    int now = (int)((SystemClock.elapsedRealtime() - startTime) / 1000);
    int currentSecond = now % 5;
    // Averages the completed seconds in the window. At 3 s elapsed, numSamples is 4 and buckets
    // for seconds 0 to 2 are summed and divided by 3. During the first second the rate is 0.
    int numSamples = Math.min(5, now + 1);
    int divisor = numSamples - 1;
    if (divisor == 0) {
      rate = 0;
    } else {
      String userAgent = UserAgent.USER_AGENT;

      // the bucket of the current, still running second is left out
      int intSum = 0;
      for (int i = 0; i < numSamples; i++) {
        // Drops slots for seconds after the last write; those slots were not cleared and still
        // hold counts from five seconds earlier.
        if (i != currentSecond && now - ((currentSecond - i + 5) % 5) <= lastSecond) {
          intSum += buckets[i];
        }
      }
      rate = (float)intSum / divisor;
    }
    return rate;
  }
}
