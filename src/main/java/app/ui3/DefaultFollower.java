/*
 * Follower state with no overrides, so every callback uses the base FollowerState behavior.
 */
package app.ui3;

public final class DefaultFollower extends FollowerState {
	public DefaultFollower(ListItemFollower list) {
		super(list);
	}
}
