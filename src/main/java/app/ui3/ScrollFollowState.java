/*
 * Follower state used while the list is being scrolled. A selection change moves the follower to
 * pageObserver. The scroll becoming idle, or a touch ending while idle, moves it to
 * selectionObserver.
 */
package app.ui3;

import android.widget.AbsListView;

public final class ScrollFollowState extends AdapterCountFollower {
    public final ListItemFollower owner;
    /**
     * Starts idle, so a touch that ends without any scroll switches to selectionObserver at once.
     */
    public int scrollState;

    public ScrollFollowState(ListItemFollower owner) {
        super(owner);
        this.owner = owner;
        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public final void onSelectionChanged() {
        owner.setState(owner.pageObserver);
    }

    @Override
    public final void onScrollStateChanged(int state) {
        scrollState = state;
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            owner.setState(owner.selectionObserver);
        }
    }

    @Override
    public final void onTouchEnd() {
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            owner.setState(owner.selectionObserver);
        }
    }
}
