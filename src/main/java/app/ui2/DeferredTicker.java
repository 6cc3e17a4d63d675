/*
 * Runs one of two timed jobs, chosen by the constructor used. For a server edit pane it waits for
 * a deadline and then reconnects. For the navigation drawer it refreshes the server scroll on
 * every animation frame during a short window around its deadline.
 */
package app.ui2;

import android.view.View;
import android.os.SystemClock;

// either reconnects once the deadline has passed or keeps updating the drawer scroll for a short while
public final class DeferredTicker implements Runnable {
	public final int kind;
	public final BasePaneFragment target;

	public long deadline;

	public DeferredTicker(NavigationDrawerFragment a, long deadline) {
		kind = 1;
		target = a;
		this.deadline = deadline;
	}

	public DeferredTicker(ServerEditFragment a) {
		kind = 0;
		target = a;
		// A zero deadline means the first run reconnects at once unless the caller sets deadline
		// beforehand.
		deadline = 0;
	}

	@Override
	public final void run() {
		int i = kind;
		BasePaneFragment a = this.target;
		switch (i) {
			case 0: {
				ServerEditFragment r = (ServerEditFragment) a;
				long milli = SystemClock.elapsedRealtime();
				long deadline = this.deadline;
				if (milli >= deadline) {
					int i2 = ServerEditFragment.defaultMode;
					r.reconnectIfNeeded();
				} else {
					long delay = deadline - milli;
					// Removing pending copies before reposting keeps a single instance queued on
					// the handler, and the deadline is re-based on the current clock for the
					// remaining delay.
					r.handler.removeCallbacks(this);
					this.deadline = SystemClock.elapsedRealtime() + delay;
					r.handler.postDelayed(this, delay);
				}
				return;
			}
			default: {
				tickDrawer(a);
				return;
			}
		}

	}

	/**
	 * Kind 1: keeps the navigation drawer's server scroll updated.
	 */
	private void tickDrawer(BasePaneFragment a) {
		NavigationDrawerFragment r = (NavigationDrawerFragment) a;
		r.updateServerScroll();
		// Frames keep coming while the clock is less than 100 ms past the deadline, so a deadline
		// set to the current time gives about 100 ms of updates; posting stops when the drawer
		// header or its view is gone.
		if (SystemClock.elapsedRealtime() - deadline < 100) {
			DrawerHeaderHolder v = r.drawerArrow;
			if (v != null) {
				View view = v.itemView;
				if (view != null) view.postOnAnimation(this);
			}
		}
	}

}
