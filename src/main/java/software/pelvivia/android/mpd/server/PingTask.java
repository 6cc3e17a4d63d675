/*
 * Sends a keep-alive ping over an MPD connection when the connection's selector loop fires this
 * task. The task reaches the connection only through a weak reference, so once the connection is
 * collected both run and schedule do nothing. schedule sets the expiry to now plus pingInterval
 * and then either hands the task to the selector loop or cancels it there. One Ping object is
 * reused for every send; it is reset and given the current timeout each time.
 */
package software.pelvivia.android.mpd.server;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

import app.net.stream.ConnectionPhase;
import app.net.stream.ScheduledTask;
import app.net.stream.SelectorLoop;
import app.common.UserAgent;

public final class PingTask extends ScheduledTask {
    /**
     * Weak, so a pending ping never keeps a dropped connection alive.
     */
    public final WeakReference connection;
    public final Command.Ping pingCommand;
    /**
     * Zero turns pinging off: schedule then cancels the task instead of scheduling it.
     */
    public long pingInterval = 0;
    public boolean pingDuringIdle;
    public long timeout;

    public PingTask(MpdConnection mpdConnection, long timeout) {
        // The real expiry is set by schedule, so the zero given here is not used for timing.
        super(0L);
        this.timeout = timeout;
        Command.Ping ping = new Command.Ping();
        ping.updateTimeout(this.timeout);
        this.pingCommand = ping;
        this.connection = new WeakReference(mpdConnection);
    }

    @Override
    public final void run() {
        String str = UserAgent.USER_AGENT;
        MpdConnection mpdConnection = (MpdConnection) this.connection.get();
        // Any phase other than Connected skips the ping without rescheduling or reporting.
        if (mpdConnection != null && mpdConnection.isInState(ConnectionPhase.Connected)) {
            CommandQueue commandQueue = mpdConnection.commandQueue;
            Command.Ping ping = this.pingCommand;
            // reset clears the previous send's state so the shared object can be queued again; the
            // timeout is applied again because the public field may have changed since
            // construction.
            ping.reset();
            ping.updateTimeout(this.timeout);
            commandQueue.enqueue(ping, false);
            CommandSender commandSender = mpdConnection.writer;
            // The queue is flushed at once, so the ping is written now rather than waiting for the
            // next command.
            commandSender.processQueue();
        }
    }

    public final void schedule(boolean active) {
        MpdConnection baseConnection = (MpdConnection) this.connection.get();
        if (baseConnection != null) {
            SelectorLoop selectorLoop = baseConnection.selectorThread;
            long interval = this.pingInterval;
            // elapsedRealtime keeps counting through device sleep, so with an interval of 30000
            // the task expires 30 s after this call even if the device sleeps.
            expirationTime = SystemClock.elapsedRealtime() + interval;
            cancelled = false;
            // Both a non-zero interval and active are needed; if either is missing, the task is
            // removed from the loop.
            if (this.pingInterval != 0 && active) {
                toString();
                selectorLoop.scheduleOnce(this);
                return;
            }
            toString();
            selectorLoop.cancel(this);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        long interval = this.pingInterval;
        boolean duringIdle = this.pingDuringIdle;
        WeakReference weakReference = this.connection;
        sb.append(", mPingCommand=" + this.pingCommand + ", mConnection=" + weakReference + ", mPingInterval=" + interval + ", mPingDuringIdle=" + duringIdle + "}");
        return sb.toString();
    }
}
