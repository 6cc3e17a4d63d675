/*
 * Base follower state that reacts to adapter data changes by storing the list's item count in
 * lastScrollState, then either posting a follow update or scheduling a follow.
 */
package app.ui3;

import android.widget.AdapterView;

public abstract class AdapterCountFollower extends FollowerState {
	public final ListItemFollower follower;

	public AdapterCountFollower(ListItemFollower list) {
		super(list);
		this.follower = list;
	}

	// Records the adapter's item count and follows again.
	@Override
	public final void onDataChanged() {
		ListItemFollower follower = this.follower;
		AdapterView listView = follower.listView;
		// With no list view attached, both the count update and the follow step are skipped.
		if (listView == null) {
			return;
		}

		int count = listView.getCount();
		if (count != follower.lastScrollState) {
			follower.lastScrollState = count;
		}

		if (follower.mIsFollowing) {
			follower.postFollowUpdate();
		} else {
			ListItemFollower.scheduleFollow(follower);
		}
	}
}
