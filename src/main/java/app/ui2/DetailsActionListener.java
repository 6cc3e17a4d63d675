/*
 * Reacts to preference changes and popup-menu dismissal for a TagRecyclerFragment. The kind given
 * at construction chooses which part of the fragment is redrawn when a subscribed setting changes.
 */
package app.ui2;

import android.app.Activity;

import androidx.appcompat.widget.PopupMenu;

import app.config.ChangeCallback;
import app.config.PrefSubscription;
import app.ui3.RecyclerScrollWatcher;

public final class DetailsActionListener implements ChangeCallback, PopupMenu.OnDismissListener {
	public final int kind;
	public final TagRecyclerFragment owner;
	public DetailsActionListener(TagRecyclerFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
	@Override
	public void onDismiss(PopupMenu menu) {
		// After the popup closes, the adapter is refreshed, a refresh is marked pending and the
		// options menu is rebuilt; the menu step is skipped when the fragment has no activity.
		this.owner.refreshAdapter();
		this.owner.refreshPending = true;
		Activity activity = this.owner.getActivity();
		if (activity == null)
			return;
		activity.invalidateOptionsMenu();
	}
	@Override
	public void onChanged(PrefSubscription sub) {
		// Kinds 1 and 3 only bump and refresh, and 2 updates the floating button first; 4, 6, 7, 8
		// and any other value go to updateSwipeArea.
		switch (this.kind) {
		case 0:
			this.owner.updateStickyHeader();
			this.owner.updateStickyHeaderPosition();
			break;
		case 1:
			this.owner.bumpAndRefresh();
			break;
		case 2:
			this.owner.updateFloatingButton();
			this.owner.bumpAndRefresh();
			break;
		case 3:
			this.owner.bumpAndRefresh();
			break;
		case 5: {
			TagRecyclerFragment fragment = this.owner;
			// With no scroll watcher set, the new speed limit is not applied.
			RecyclerScrollWatcher scrollWatcher = fragment.scrollHelper;
			if (scrollWatcher != null)
				scrollWatcher.speedLimit = fragment.config.getListUpdateSpeedLimit();
			break;
		}
		case 6:
			this.owner.updateSwipeArea();
			break;
		case 7:
			this.owner.updateSwipeArea();
			break;
		case 8:
			this.owner.updateSwipeArea();
			break;
		default:
			this.owner.updateSwipeArea();
			break;
		}
	}
}
