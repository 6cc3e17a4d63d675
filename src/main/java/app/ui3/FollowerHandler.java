/*
 * Handler on the creating thread's looper that delivers follower messages to the FollowerState
 * carried in obj: what 1 scrolls to, 2 detaches and 3 selects, with arg2 as the position.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class FollowerHandler extends Handler {
	public final WeakReference follower;
	/**
	 * A message is acted on only if its arg1 equals this counter, so changing the counter
	 * invalidates queued messages.
	 */
	public int messageCounter = 0;

	public FollowerHandler(ListItemFollower follower) {
		super(Looper.myLooper());
		// Held weakly so that queued messages do not keep the follower reachable.
		this.follower = new WeakReference(follower);
	}

	// Messages for a gone follower, a stale counter or a detached list are ignored.
	@Override
	public void handleMessage(Message msg) {
		ListItemFollower list = (ListItemFollower) this.follower.get();
		if (list == null) {
			return;
		}
		if (msg.arg1 != this.messageCounter) {
			return;
		}
		if (list.listView == null) {
			return;
		}
		FollowerState state = (FollowerState) msg.obj;
		// Only the follower's current state may act; messages from a state that has since been
		// replaced are dropped.
		if (state == state.follower.state) {
			switch (msg.what) {
				case 1:
					state.onScrollTo(msg.arg2);
					break;
				case 2:
					state.onDetach();
					break;
				case 3:
					state.onSelect(msg.arg2);
			}
		}
	}

	@Override
	public String toString() {
		return "FollowerHandler { mMessageCounter = " + this.messageCounter + " }";
	}
}
