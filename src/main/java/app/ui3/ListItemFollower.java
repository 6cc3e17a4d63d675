/*
 * Forwards list touch, scroll, selection and adapter-change events to the current FollowerState,
 * which can switch states through setState. While following is on, the list is scrolled toward
 * mFocusedItem by delayed FollowerHandler messages. Each message carries a fresh counter id and
 * the state that was current when it was sent. scrollListTo picks plain, visible-if-needed or
 * centred scrolling from a preference. setFollowing stores the flag in settings and refreshes the
 * fragment's icon when the value changes.
 */
package app.ui3;

import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import app.config.AppSettings;
import app.config.PlaybackMode;
import androidx.core.math.MathUtils;
import app.ui2.PlayQueueFragment;
import widget.WidgetHelpers;

/*
Keeps the focused list item in view while following is on. Touch, scroll, selection and
data events are passed on to the current FollowerState.
 */
public final class ListItemFollower extends DataSetObserver implements View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
    /**
     * Default for scrollDuration, which scrollListTo also uses as the row height when the target
     * row has no child view.
     */
    private static final int SCROLL_TIME_MS = 200;

    public static final int DEFAULT_STATE = SCROLL_STATE_IDLE;

    public final ScrollFollowState scrollObserver = new ScrollFollowState(this);
    public final SwitchFollower selectionObserver = new SwitchFollower(this, 0);
    public final SwitchFollower pageObserver = new SwitchFollower(this, 1);

    public final AppSettings prefs;
    public final FollowerHandler handler = new FollowerHandler(this);
    public ListView listView;
    public PlayQueueFragment fragment;
    public int lastScrollState = DEFAULT_STATE;
    /**
     * -1 means no focused item; scrollToItem treats it as row 0.
     */
    public int mFocusedItem = -1;
    public boolean mIsFollowing = false;

    /**
     * Starts in DefaultFollower; setState replaces it with one of the three state fields above.
     */
    public FollowerState state = new DefaultFollower(this);
    public int scrollDuration = SCROLL_TIME_MS;

    public ListItemFollower() {
        prefs = WidgetHelpers.getSettings();
    }

    @Override
    public final String toString() {
        return "ListItemFollower{" +
                "mListView=" + (listView != null) +
                ", mFocusedItem=" + mFocusedItem +
                ", mIsFollowing=" + mIsFollowing +
                ", mState=" + state.getClass().getSimpleName() +
                '}';
    }

    public final void scrollListTo(int position) {
        if (null == listView) {
            return;
        }

        // A missing name, or one that valueOf rejects with an exception, falls back to
        // EnsureVisible.
        PlaybackMode scrollMode;
        try {
            String value = prefs.prefs.getString(prefs.keys.scrollMode, null);
            if (value != null) {
                scrollMode = PlaybackMode.valueOf(value);
                if (scrollMode == null) {
                    scrollMode = PlaybackMode.EnsureVisible;
                }
            } else {
                scrollMode = PlaybackMode.EnsureVisible;
            }
        } catch (Exception e) {
            scrollMode = PlaybackMode.EnsureVisible;
        }
        int startPosition = listView.getFirstVisiblePosition();
        int endPosition = listView.getLastVisiblePosition();

        // Ordinal 0 scrolls just enough to show the row, 1 centres it only near or past an edge,
        // and 2 always centres it.
        switch (scrollMode.ordinal()) {
            case 0:
                listView.smoothScrollToPosition(position);
                break;
            case 1:
                // center the item only when it is not well inside the visible range
                if (position <= startPosition || position >= endPosition) {
                    final int height = listView.getMeasuredHeight();
                    final View child = listView.getChildAt(position - startPosition);
                    // Example: list height 1000 and row height 100 give an offset of 450 from the
                    // top. If the row is off screen, getChildAt returns null and 200 is used
                    // instead, giving 400.
                    int offset = (height - (null != child ? child.getMeasuredHeight() : scrollDuration)) / 2;
                    listView.smoothScrollToPositionFromTop(position, offset);
                }
                break;
            case 2:
                final int height1 = listView.getMeasuredHeight();
                final View child1 = listView.getChildAt(position - startPosition);
                int offset1 = (height1 - (null != child1 ? child1.getMeasuredHeight() : scrollDuration)) / 2;
                listView.smoothScrollToPositionFromTop(position, offset1);
                break;
        }
    }

    // turns following on when the focused item is visible and off when it is not
    public static void updateFollowing(ListItemFollower owner) {
        int drawCount = 0;
        int position = owner.mFocusedItem;
        if (owner.listView != null) {
            int startPosition = owner.listView.getFirstVisiblePosition();
            int endPosition = owner.listView.getLastVisiblePosition();
            // The loop only tests whether the focused position lies in the visible range, so
            // drawCount ends up 0 or 1.
            for (int i = startPosition; i <= endPosition; i++) {
                final boolean hasFocus = i == position;
                if (hasFocus) {
                    drawCount++;
                    break;
                }
            }
        }

        if (drawCount > 0) {
            if (!owner.mIsFollowing) {
                owner.setFollowing(true);
            }
        } else {
            if (owner.mIsFollowing) {
                owner.setFollowing(false);
            }
        }
    }

    /**
     * Posts message 2 after 200 ms, tagged with a new counter value and the current state.
     */
    public static void scheduleFollow(ListItemFollower owner) {
        FollowerHandler handler = owner.handler;
        int messageId = ++handler.messageCounter;
        handler.sendMessageDelayed(handler.obtainMessage(2, messageId, 0, ((ListItemFollower) handler.follower.get()).state), 200L);
    }

    public static void scrollToItem(ListItemFollower followState, int position) {
        // Does nothing unless following is on and a list is attached.
        if (followState.mIsFollowing && null != followState.listView) {
            // no focused item: use the first one
            if (position == -1) {
                position = 0;
            }

            if (position >= 0 && position < followState.listView.getCount()) {
                final int startPosition = followState.listView.getFirstVisiblePosition();

                final int firstPosition = startPosition;
                final int endPosition = followState.listView.getLastVisiblePosition();
                // This is the number of visible rows minus one, so a single visible row gives 0
                // and no scroll.
                final int height = endPosition - startPosition;

                if (height > 0) {
                    final int halfHeight = Math.round(height / 2.0f);
                    final int center = firstPosition + halfHeight;
                    final int distance = position - center;

                    // Example: rows 10 to 20 visible give height 10, half 5, centre 15 and
                    // maxDistance 22. Target 30 (distance 15) scrolls smoothly. Target 100
                    // (distance 85) jumps to 100 - 22 + 5 = 83, then posts message 3 for row 100
                    // after 10 ms.
                    final int baseDistance = 1 + height;
                    final int maxDistance = 2 * baseDistance;

                    if (!followState.listView.isInTouchMode()) {
                        // Outside touch mode, selection moves the row into view directly.
                        followState.listView.setSelection(position);
                    }
                    else if (Math.abs(distance) <= maxDistance) {
                        followState.scrollListTo(position);
                    }
                    else {
                        // far away: jump near the target first, then scroll to it
                        int offset;
                        if (distance > 0) {
                            offset = position - maxDistance + halfHeight;
                        }
                        else {
                            offset = position + maxDistance - halfHeight;
                        }

                        // The jump target is kept within the adapter's rows.
                        offset = MathUtils.clamp(offset, 0, followState.listView.getCount() - 1);
                        followState.listView.setSelection(offset);

                        FollowerHandler handler = followState.handler;
                        int messageId = ++handler.messageCounter;
                        handler.sendMessageDelayed(handler.obtainMessage(3, messageId, position, ((ListItemFollower) handler.follower.get()).state), 10L);
                    }
                }
            }
        }
    }

    /**
     * Posts message 3 for mFocusedItem after 10 ms, only while following.
     */
    public final void postFollowUpdate() {
        int position = mFocusedItem;
        if (mIsFollowing) {
            int messageId = ++handler.messageCounter;
            handler.sendMessageDelayed(handler.obtainMessage(3, messageId, position, ((ListItemFollower) handler.follower.get()).state), 10L);
        }
    }

    /**
     * Setting the current state again is a no-op; otherwise the old state detaches before the new
     * one attaches.
     */
    public final void setState(FollowerState newState) {
        if (state == newState) {
            return;
        }
        state.onDetach();
        state = newState;
        newState.onAttach();
    }

    public final void setFollowing(boolean following) {
        boolean stateChanged = following != mIsFollowing;
        if (following) {
            mIsFollowing = true;
            // Turning following on always posts a follow update, even if it was already on.
            postFollowUpdate();
        }
        else {
            mIsFollowing = false;
        }
        // The flag is stored and the icon refreshed only when the value changed and a fragment is
        // attached.
        if (null != fragment && stateChanged) {
            boolean isFollowing = mIsFollowing;
            AppSettings settings = WidgetHelpers.getSettings();
            settings.setBoolean(settings.keys.followKey, isFollowing);
            fragment.updateFollowerIcon();
        }
    }

    @Override
    public final void onChanged() {
        state.onDataChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        state.onNothingSelected();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        state.onSelectionChanged();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        state.onScrollStateChanged(scrollState);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            state.onTouchDown();
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            state.onTouchEnd();
        }

        // Returning false leaves the event unconsumed, so the list still scrolls and selects
        // normally.
        return false;
    }
}
