/*
 * Routes ListItemFollower callbacks by kind: kind 0 overrides attach, detach, select, scroll-to,
 * focus, selection change and scroll state, while kind 1 overrides only onNothingSelected.
 * Transitions go through setState to the follower's pageObserver, selectionObserver or
 * scrollObserver states.
 */
package app.ui3;

// Kind 0 and kind 1 handle different callbacks; other callbacks fall back to the base state.
public final class SwitchFollower extends AdapterCountFollower {
	public final int kind;
	public final ListItemFollower listFollower;

	public SwitchFollower(ListItemFollower list, int kind) {
		super(list);
		this.kind = kind;
		this.listFollower = list;
	}

	@Override
	public void onAttach() {
		switch (this.kind) {
			case 0:
				// For kind 0, attaching and detaching both just recompute following.
				ListItemFollower.updateFollowing(this.listFollower);
				return;
			default:
				super.onAttach();
				return;
		}
	}

	@Override
	public void onSelect(int position) {
		switch (this.kind) {
			case 0:
				ListItemFollower.scrollToItem(this.listFollower, position);
				return;
			default:
				super.onSelect(position);
				return;
		}
	}

	@Override
	public void onDetach() {
		switch (this.kind) {
			case 0:
				ListItemFollower.updateFollowing(this.listFollower);
				return;
			default:
				super.onDetach();
				return;
		}
	}

	@Override
	public void onScrollTo(int position) {
		switch (this.kind) {
			case 0:
				ListItemFollower follower = this.listFollower;
				int focused = follower.mFocusedItem;
				// Example: a scroll message for position 4 while item 4 is focused scrolls the
				// list there; if item 7 is focused instead, it scrolls to item 7.
				if (position == focused) {
					follower.scrollListTo(position);
				} else {
					ListItemFollower.scrollToItem(follower, focused);
				}
				return;
			default:
				super.onScrollTo(position);
				return;
		}
	}

	@Override
	public void onFocusGained() {
		switch (this.kind) {
			case 0:
				ListItemFollower follower = this.listFollower;
				// Same follow step as onDataChanged, but without updating the item count.
				if (follower.mIsFollowing) {
					follower.postFollowUpdate();
				} else {
					ListItemFollower.scheduleFollow(follower);
				}
				return;
			default:
				super.onFocusGained();
				return;
		}
	}

	@Override
	public void onSelectionChanged() {
		switch (this.kind) {
			case 0:
				ListItemFollower follower = this.listFollower;
				// A selection change hands control to the page observer state.
				follower.setState(follower.pageObserver);
				return;
			default:
				super.onSelectionChanged();
				return;
		}
	}

	@Override
	public void onNothingSelected() {
		switch (this.kind) {
			case 1:
				ListItemFollower follower = this.listFollower;
				follower.setState(follower.selectionObserver);
				return;
			default:
				super.onNothingSelected();
				return;
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
		switch (this.kind) {
			case 0:
				// Scroll state 1 is AbsListView's touch-scroll state, treated like a touch down.
				if (state == 1) {
					this.onTouchDown();
				}
				return;
			default:
				super.onScrollStateChanged(state);
				return;
		}
	}

	@Override
	public final void onTouchDown() {
		// Both branches switch to scrollObserver, so every kind does the same.
		ListItemFollower follower = this.listFollower;
		switch (this.kind) {
			case 0:
				follower.setState(follower.scrollObserver);
				return;
			default:
				follower.setState(follower.scrollObserver);
				return;
		}
	}
}
