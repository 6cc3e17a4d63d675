/*
 * Main-thread Handler that runs a DeferredAction when it receives message 1, unless the task has
 * already run after the latest request time. runTask records the run time and copies count into
 * lastCount before it runs the task.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.backup.DeferredAction;
import app.common.UserAgent;

public final class ThrottledHandler extends Handler {

    public int count = 0;
    public int lastCount = 0;
    public long lastRunTime = 0L;
    public long lastRequestTime = 0L;
    public final DeferredAction task;
    public final long delayMs;
    public boolean scheduled = false;

    public ThrottledHandler(DeferredAction deferredAction) {
        super(Looper.getMainLooper());
        task = deferredAction;
        delayMs = 1000L;
    }

    public final void runTask() {

        String userAgent = UserAgent.USER_AGENT;

        lastRunTime = SystemClock.elapsedRealtime();
        lastCount = count;
        task.run();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            // scheduled is cleared before the skip check, so it ends up false whether or not the
            // task runs.
            scheduled = false;
            String userAgent = UserAgent.USER_AGENT;
            if (lastRunTime > lastRequestTime) {
                return;
            }
            runTask();
        }
    }
}
