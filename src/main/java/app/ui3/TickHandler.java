/*
 * Drives a reconnect countdown on the main looper: tick schedules message 1 at most one second
 * ahead, or sooner when less time is left, and handling it shows the remaining time and ticks
 * again until the deadline passes and zero is shown.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.imageloader.DialogHost;
import app.ui2.DisconnectedFragment;

public final class TickHandler extends Handler {
	public final DialogHost host;
	/**
	 * Compared against SystemClock.elapsedRealtime, so it must be set on that clock.
	 */
	public long deadline;

	public TickHandler(DialogHost host) {
		super(Looper.getMainLooper());
		this.host = host;
	}

	public final void tick() {
		long now = SystemClock.elapsedRealtime();
		if (now >= deadline) {
			((DisconnectedFragment) host.fragment).updateReconnectCountdown(0L);
		} else {
			long remaining = deadline - now;
			// Example: with 2500 ms left, ticks come after 1000, 1000 and then 500 ms.
			sendMessageDelayed(obtainMessage(1), Math.min(1000L, remaining));
		}
	}

	// Message 1 shows the remaining time and schedules the next tick; message 2 clears the countdown.
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				long remaining = deadline - SystemClock.elapsedRealtime();
				((DisconnectedFragment) host.fragment).updateReconnectCountdown(remaining);
				tick();
				break;
			case 2:
				((DisconnectedFragment) host.fragment).updateReconnectCountdown(0L);
				break;
		}
	}
}
