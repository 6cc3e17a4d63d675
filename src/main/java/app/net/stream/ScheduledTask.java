/*
 * Base for one-shot work due at a point on the uptime clock. Tasks compare by expiration time, so
 * a sorted list puts the earliest first; cancel here only sets a flag.
 */
package app.net.stream;

import android.os.SystemClock;

public abstract class ScheduledTask implements Comparable {
  public long expirationTime;
  public boolean cancelled;

  /**
   * @param delay from now
   */
  public ScheduledTask(long delay) {
    expirationTime = SystemClock.elapsedRealtime() + delay;
    cancelled = false;
  }

  public void cancel() {
    cancelled = true;
  }

  abstract public void run();

  @Override
  public final int compareTo(Object another) {
    return Long.compare(expirationTime, ((ScheduledTask) another).expirationTime);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " {mExpirationTime=" + expirationTime
      + ", mCancelled=" + cancelled + "}";
  }
}
