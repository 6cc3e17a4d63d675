/*
 * Base for the states that ListItemFollower switches between. Each state keeps its follower and
 * overrides only the event hooks it reacts to, while setState calls onDetach on the old state and
 * onAttach on the new one.
 */
package app.ui3;

public abstract class FollowerState {
    public final ListItemFollower follower;

    public FollowerState(ListItemFollower follower) {
        this.follower = follower;
    }

    // Events are ignored unless a state overrides them.
    public void onTouchDown() {}
    public void onTouchEnd() {}
    public void onScrollStateChanged(int scrollState) {}
    public void onNothingSelected() {}
    public void onSelectionChanged() {}
    public void onFocusGained() {}
    public void onScrollTo(int position) {}
    public void onDataChanged() {}
    public void onDetach() {}
    public void onSelect(int item) {}
    public void onAttach() {}
}
