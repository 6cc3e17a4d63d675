/*
 * Runs a job through run, normally on a worker thread, and posts the outcome as an empty message
 * to this handler, which holds its owner weakly and always uses the main looper through this
 * constructor. run skips doInBackground once cancelled is set. A cancelled task, a false result or
 * a thrown exception sends message 1, and a true result sends message 2. dispatch sets done and
 * calls onFinished for 1 and onCancelled for 2, so both callbacks run on the main thread.
 */
package app.ui4;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.common.UserAgent;

import java.io.IOException;

public abstract class BackgroundTask extends WeakOwnerHandler implements Runnable {
    public String errorMessage;
    public boolean done;
    public Exception error;
    /**
     * Read once at the start of run, so setting it while doInBackground is running does not stop
     * that call. It is volatile so the worker sees a flag set on another thread.
     */
    public volatile boolean cancelled;

    public BackgroundTask(Object owner) {
        super(owner);
        done = false;
        this.cancelled = false;
    }

    @Override
    public final void dispatch(Message message, Object owner) {
        int what = message.what;
        // Codes other than 1 and 2 are ignored and leave done false.
        if (what != 1) {
            if (what == 2) {
                done = true;
                onCancelled(this);
            }
        } else {
            done = true;
            onFinished(this);
        }
    }

    public abstract boolean doInBackground(BackgroundTask task) throws IOException;

    public abstract void onCancelled(BackgroundTask task);

    public abstract void onFinished(BackgroundTask task);

    /**
     * Fills errorMessage lazily, first from the recorded exception, else with "Cancelled" when the
     * cancelled flag is set, and keeps the result for later calls. A null or empty message is
     * rebuilt on each call, and "" is returned when nothing applies.
     */
    public final String getErrorMessage() {
        if (TextUtils.isEmpty(errorMessage)) {
            Exception error = this.error;
            if (error != null) {
                this.errorMessage = error.getLocalizedMessage();
            } else if (this.cancelled) {
                this.errorMessage = "Cancelled";
            }
        }

        String it = this.errorMessage;
        return it == null ? "" : it;
    }

    @Override
    public final void run() {
        try {
            if (cancelled || !doInBackground(this)) {
                String userAgent = UserAgent.USER_AGENT;
                sendEmptyMessage(1);
                return;
            }

            sendEmptyMessage(2);
        } catch (Exception exception) {
            Log.e("b", "", exception);
            error = exception;
            errorMessage = exception.getLocalizedMessage();
            sendEmptyMessage(1);
        }
    }
}
