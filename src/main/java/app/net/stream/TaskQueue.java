package app.net.stream;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Timed work of a SelectorLoop, kept sorted by expiration time. Only the loop thread runs it,
 * through getNextTimeout before each select.
 */
public final class TaskQueue {
    public final ArrayList<ScheduledTask> tasks = new ArrayList<>();

    /**
     * Runs every task that is due, cancelled ones excepted, and returns the milliseconds until the
     * next one. 0 means no task is left, which select takes as no timeout.
     */
    public final long getNextTimeout() {
        while (true) {
            final ScheduledTask task;
            synchronized (tasks) {
                if (tasks.isEmpty()) {
                    return 0;
                }
                task = tasks.get(0);
                final long wait = task.expirationTime - SystemClock.elapsedRealtime();
                if (wait > 0 && !task.cancelled) {
                    return wait;
                }
                tasks.remove(0);
            }
            // Run outside the lock, so the task may schedule or cancel others.
            if (!task.cancelled) {
                task.run();
            }
        }
    }
}
