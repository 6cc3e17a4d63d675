/*
 * Interprets touch gestures for two kinds of swipeable lists, a ListSliderView and an
 * MpdRecyclerView, and picks the behaviour from the kind field set by the constructor. onDown arms
 * two shared flags when the touch starts away from the side margins and swiping is allowed.
 * onScroll then decides once, from the first movement beyond a minimum size, whether the gesture
 * is a horizontal swipe (start tracking) or a vertical scroll (disarm). While tracking, onScroll
 * slides the touched row and reports an action state to the list. onFling reports the list's
 * tracking flag, and onLongPress starts a drag-and-drop of a queue row on a ListSliderView that is
 * tall enough.
 */
package app.ui;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;


import androidx.core.view.ViewCompat;

import widget.WidgetHelpers;
import app.net.stream.SavedListState;
import androidx.core.math.MathUtils;
import app.common.UserAgent;
import app.config.AppSettings;
import app.ui3.ListItemFollower;
import app.ui2.BaseQueueAdapter;
import app.ui2.PlayQueueFragment;
import app.ui2.QueueSwipeListener;
import app.ui2.TagRecyclerFragment;
import app.ui4.UiUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.view.ListSliderView;
import software.pelvivia.android.mpd.view.MpdRecyclerView;

public final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

    // 0 handles a ListSliderView, 1 handles an MpdRecyclerView
    public final int kind;

    /**
     * Set by onDown and cleared by onScroll once movement exceeds the minimum size; while it is
     * true, onScroll has not yet chosen between swipe and scroll.
     */
    public boolean axisUndecided;
    /**
     * Armed by onDown. onScroll returns false at once while this is false, and keeps it true only
     * when the gesture turns out to be horizontal.
     */
    public boolean scrollEnabled;

    /**
     * Cast to ListSliderView or MpdRecyclerView according to kind in every callback, so it must
     * match the constructor that set kind.
     */
    public final ViewGroup view;

    public ListGestureListener(ListSliderView view) {
        super();

        this.kind = 0;
        this.view = view;
        this.axisUndecided = false;
        this.scrollEnabled = false;
    }
    
    /**
     * Both flags keep the Java default of false until the first onDown.
     */
    public ListGestureListener(MpdRecyclerView recyclerView) {
        super();

        this.kind = 1;
        this.view = recyclerView;
    }
    
    @Override
    public final boolean onDown(MotionEvent e) {
        boolean z = true;
        switch (this.kind) {
            case 0: {
                int edgeMargin;
                ListSliderView listSlider = (ListSliderView) this.view;
                String userAgent = UserAgent.USER_AGENT;
                int tracking = Math.round(e.getX());

                // Swiping only starts away from the list edges
                if (tracking > listSlider.edgeMargin && tracking < listSlider.getWidth() - listSlider.edgeMargin) {
                    // Used as a flag: 1 when x lies strictly between the margins. For example,
                    // with edgeMargin 40 on a 1080-wide list, x=40 gives 0 and x=41 gives 1.
                    edgeMargin = 1;
                } else {
                    edgeMargin = 0;
                }

                boolean switchGestures;
                if (edgeMargin != 0) {
                    MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
                    AppSettings prefs = WidgetHelpers.getClient();
                    // The switchGesturesKey setting defaults to true when unset, and can turn
                    // swiping off even inside the allowed area.
                    switchGestures = prefs.prefs.getBoolean(prefs.keys.switchGesturesKey, true);
                } else {
                    switchGestures = false;
                }

                // Both flags get the same value, so a new gesture starts either undecided and
                // enabled, or fully disabled.
                this.axisUndecided = switchGestures;
                this.scrollEnabled = switchGestures;
                break;
            }
            default: {
                MpdRecyclerView recyclerView = (MpdRecyclerView) this.view;

                // Holds the rounded touch x, which is compared against startMargin on each side.
                int edgeMargin = UiUtils.roundFloatToInt(e.getX());

                if (edgeMargin > recyclerView.startMargin && edgeMargin < recyclerView.getWidth() - recyclerView.startMargin) {
                    // With no slide action attached, or when the fragment refuses the swipe area,
                    // the gesture is not armed.
                    SlideListener slideListener = recyclerView.slideAction;
                    if (slideListener == null) {
                        z = false;
                    } else {
                        TagRecyclerFragment tagRecyclerFragment =
                                (TagRecyclerFragment) slideListener.fragment;
                        int companion = TagRecyclerFragment.INITIAL_STATE;

                        if (!tagRecyclerFragment.isSwipeAreaAllowed()) {
                            z = false;
                        }
                    }
                } else {
                    z = false;
                }

                this.axisUndecided = z;
                this.scrollEnabled = z;
                int companion2 = MpdRecyclerView.NONE;
                recyclerView.getWidth();

                break;
            }
        }

        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int i2 = this.kind;
        ViewGroup viewGroup = this.view;

        switch (i2) {
            case 1:
                MpdRecyclerView recyclerView = (MpdRecyclerView) viewGroup;
                int companion = MpdRecyclerView.NONE;

                return recyclerView.tracking;
            default:
                ListSliderView listSlider = (ListSliderView) viewGroup;
                String userAgent = UserAgent.USER_AGENT;

                return listSlider.tracking;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        QueueSwipeListener listener;
        PlayQueueFragment pane;
        BaseQueueAdapter adapter;
        View itemView;
        boolean z = true;
        switch (this.kind) {
            case 0:
                ListSliderView listSlider = (ListSliderView) this.view;
                String userAgent = UserAgent.USER_AGENT;
                int dv = listSlider.getResources().getDimensionPixelSize(R.dimen.list_slider_min_height_for_dnd);

                // Lists shorter than the list_slider_min_height_for_dnd dimension never start a
                // drag.
                if (listSlider.getHeight() >= dv) {
                    int pos = (int) e.getX();
                    // Holds the touch y, which goes both to pointToPosition and later to the
                    // overlay.
                    int itemIndex = (int) e.getY();
                    int position = listSlider.pointToPosition(pos, itemIndex);
                    
                    itemView = null;

                    ListSliderDragOverlay overlay = listSlider.dragOverlay;
                    // A leftover overlay is ended first, after the queue's list style is restored
                    // through its drag listener, so at most one overlay is created per long press.
                    if (overlay != null) {
                        ItemCallbacks cl = overlay.listSliderView.listItemDragListener;
                        if (cl != null) {
                            PlayQueueFragment queueFragment = ((QueueSwipeListener) cl).pane;
                            PlayQueueFragment.restoreListStyle(queueFragment);
                        }

                        overlay.endDrag(-1, false);
                    }

                    if (listSlider.listItemDragListener != null && position != -1) {
                        View child = null;

                        // Converts the adapter position to a child index. For example, position 12
                        // with first visible position 10 is child 2; an index outside
                        // 0..childCount-1 leaves itemView null.
                        int i = position - listSlider.getFirstVisiblePosition();
                        int count = listSlider.getChildCount();
                        if (i >= 0 && i < count) {
                            itemView = listSlider.getChildAt(i);
                        }

                        if (itemView != null) {
                            // The drag listener must be a QueueSwipeListener, or the cast throws;
                            // its pane supplies the adapter and the drag permissions.
                            listener = (QueueSwipeListener) listSlider.listItemDragListener;
                            pane = listener.pane;
                            adapter = pane.currentAdapter;
                            if (adapter == null) {
                                z = false;
                            }

                            // A drag needs an adapter, an active pane with long press enabled, and
                            // at least two items.
                            if (z && pane.active && pane.longPressEnabled && adapter.getCount() >= 2) {
                                QueueItem item = adapter.getTrackAt(position);
                                int queueId = -1;
                                if (item != null) {
                                    queueId = item.getQueueId();
                                }

                                // A track that is not loaded yet has queue id -1; in that case
                                // only a warning is logged and no drag starts.
                                if (queueId == -1) {
                                    int[] queueActionIds = PlayQueueFragment.QUEUE_ACTION_IDS;
                                    Log.w("g5", "can't initiate drag because track not loaded yet");
                                } else {
                                    if (item != null) {
                                        SavedListState s = new SavedListState(item);

                                        // The list's selector, divider and divider height are
                                        // recorded in the SavedListState stored on the pane before
                                        // they are replaced with transparent ones.
                                        ListSliderView listSliderView = pane.listView;
                                        if (listSliderView != null) {
                                            s.selector = listSliderView.getSelector();
                                            listSliderView.setSelector(android.R.color.transparent);
                                            s.divider = listSliderView.getDivider();
                                            s.dividerHeight = listSliderView.getDividerHeight();
                                            listSliderView.setDivider(new ColorDrawable(0));
                                            // Divider height is set back to the saved value
                                            // because ListView.setDivider resets it from the new
                                            // drawable.
                                            listSliderView.setDividerHeight(s.dividerHeight);
                                        }

                                        ListItemFollower follower = pane.followerScroller;

                                        if (follower != null) {
                                            // Item following is switched off while the row is
                                            // dragged.
                                            follower.setFollowing(false);
                                        }

                                        pane.savedListState = s;
                                    }

                                    int scaledElevation = pane.getResources().getDimensionPixelSize(
                                            R.dimen.list_slider_dragged_item_elevation
                                    );

                                    // A fresh row view from the adapter is animated, not the
                                    // on-screen child. It goes to 95% scale and 80% alpha over 160
                                    // ms and is raised by the list_slider_dragged_item_elevation
                                    // dimension.
                                    child = adapter.getView(position, null, listener.slider);
                                    ViewPropertyAnimator vp = child.animate();
                                    vp.setDuration(160L).scaleX(0.95f).scaleY(0.95f).alpha(0.8f);
                                    vp.start();

                                    ViewCompat.setElevation(child, scaledElevation);
                                }
                            }
                        }

                        // child stays null unless every check above passed. The overlay is created
                        // only when the root view is a ViewGroup, and it receives both the
                        // on-screen row and its floating copy.
                        if (child != null) {
                            View root = listSlider.getRootView();
                            if (root instanceof ViewGroup) {
                                listSlider.dragOverlay = new ListSliderDragOverlay(listSlider, (ViewGroup) root, itemView, child, position, itemIndex);
                            }
                        }
                    }
                }
                break;
            default:
                super.onLongPress(e);
                break;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean z;
        switch (this.kind) {
            case 0: {
                ListSliderView listSlider = (ListSliderView) this.view;
                String userAgent = UserAgent.USER_AGENT;
                
                boolean enabled = this.scrollEnabled;
                if (!enabled) {
                    return false;
                }

                // A missing event ends any swipe in progress without completing it.
                if (e1 == null || e2 == null) {
                    if (listSlider.tracking) {
                        listSlider.endTracking(false);
                    }

                    return false;
                }

                boolean tracking = listSlider.tracking;

                if (tracking) {
                    if (!tracking) {
                        return true;
                    }

                    PointF lastPoint = listSlider.lastPoint;
                    View view = listSlider.trackedView;

                    if (view != null) {
                        int x = (int) e2.getX();
                        int y = (int) e2.getY();
                        int marginStartX = listSlider.trackingMarginX;
                        int marginStartY = listSlider.trackingMarginY;
                        // The tracked row's hit rect is grown by the tracking margins, and handled
                        // tells whether the finger is still over that enlarged area. The rect is
                        // borrowed from the list and returned straight away.
                        Rect rect = listSlider.obtainRect();

                        view.getHitRect(rect);
                        rect.inset(-marginStartX, -marginStartY);
                        
                        boolean handled = rect.contains(x, y);
                        listSlider.recycleRect(rect);
                        
                        // Horizontal travel since the down point, minus the list's offset; a
                        // positive value means the finger moved right.
                        int deltaX = (int) (e2.getX() - listSlider.downPoint.x - listSlider.offset.x);
                        // The previous last point becomes the start point, so together the two
                        // points describe the latest step.
                        listSlider.startPoint.set(lastPoint.x, lastPoint.y);
                        lastPoint.set(e2.getX(), e2.getY());

                        // Only directions enabled on the list slide the row; a swipe the other way
                        // snaps the row back below.
                        if ((listSlider.leftEnabled && deltaX < 0) || (listSlider.rightEnabled && deltaX > 0)) {
                            int actionZoneWidth;
                            int actionState;
                            int trackingDistance = 0;
                            // Up to minActionSize the row stays put; beyond it the row scrolls by
                            // -deltaX, clamped to ±actionZoneWidth. For example, with
                            // minActionSize 20 and actionZoneWidth 150, deltaX -200 gives
                            // trackingDistance 200, which scrolls to 150.
                            if (Math.abs(deltaX) > listSlider.minActionSize) {
                                trackingDistance = -deltaX;
                            }
                            
                            actionZoneWidth = listSlider.actionZoneWidth;
                            view.scrollTo(MathUtils.clamp(trackingDistance, -actionZoneWidth, actionZoneWidth), 0);
                            // State 1 needs travel beyond actionZoneWidth with the finger inside
                            // the enlarged rect; anything else is state 2. The second argument is
                            // 3 when trackingDistance is positive and 4 otherwise, so deltaX -200
                            // over the row reports (1, 3).
                            actionState = 1;
                            if (Math.abs(deltaX) <= listSlider.actionZoneWidth || !handled) {
                                actionState = 2;
                            }
                            listSlider.setActionState(actionState, trackingDistance > 0 ? 3 : 4);
                            return true;
                        }

                        // In a disallowed direction the row returns to rest and state 2 is
                        // reported.
                        view.scrollTo(0, 0);
                        view.invalidate();
                        listSlider.setActionState(2, deltaX > 0 ? 3 : 4);
                    }

                    return true;
                }

                // Decide once whether the gesture is a horizontal swipe or a vertical scroll
                if (this.axisUndecided) {
                    // Once either distance from the down event exceeds minActionSize, the larger
                    // one wins. With minActionSize 20, dx 30 and dy 10 starts tracking at e2,
                    // while dx 10 and dy 30 disarms the rest of the gesture. Below the threshold
                    // nothing is decided yet.
                    int deltaX = (int) Math.abs(e2.getX() - e1.getX());
                    int deltaY = (int) Math.abs(e2.getY() - e1.getY());
                    int minActionSize = listSlider.minActionSize;

                    if (deltaX > minActionSize || deltaY > minActionSize) {
                        if (deltaX > deltaY) {
                            ListSliderView.beginTrackingAt(listSlider, e2);
                            enabled = true;
                        } else {
                            enabled = false;
                        }

                        this.scrollEnabled = enabled;
                        this.axisUndecided = false;
                    }
                }

                // True only while tracking, so other movement is not consumed here.
                return listSlider.tracking;
            }
            default: {
                MpdRecyclerView recyclerView = (MpdRecyclerView) this.view;
                int companion = MpdRecyclerView.NONE;

                boolean axisUndecided = this.axisUndecided;
                if (!this.scrollEnabled) {
                    return false;
                }

                // Only e1 is checked in this branch; a null start event ends any swipe in
                // progress.
                if (e1 == null) {
                    if (recyclerView.tracking) {
                        recyclerView.releaseTracking(false);
                    }

                    return false;
                }

                if (recyclerView.tracking) {
                    if (!recyclerView.tracking) {
                        return true;
                    }
                    MotionEvent event = e2;
                    PointF point = recyclerView.lastPoint;
                    View trackedView = recyclerView.trackedView;
                    if (trackedView == null) {
                        return true;
                    }
                    int eventX = (int) event.getX();
                    int eventY = (int) event.getY();
                    int trackingMarginX = recyclerView.trackingMarginX;
                    int trackingMarginY = recyclerView.trackingMarginY;

                    Rect rect = recyclerView.obtainRect();
                    trackedView.getHitRect(rect);

                    rect.inset(-trackingMarginX, -trackingMarginY);
                    boolean contains = rect.contains(eventX, eventY);
                    
                    // The rect goes straight back to rectPool after the containment test.
                    recyclerView.rectPool.release(rect);
                    
                    // Same travel calculation as the list branch, using offsetPoint, with
                    // originPoint taking the previous last point.
                    int deltaX = (int) ((e2.getX() - recyclerView.downPoint.x) - recyclerView.offsetPoint.x);
                    recyclerView.originPoint.set(point.x, point.y);
                    point.set(e2.getX(), e2.getY());

                    if ((recyclerView.leftEnabled && deltaX < 0) || (recyclerView.rightEnabled && deltaX > 0)) {
                        int scrollMax = 0;
                        
                        if (Math.abs(deltaX) > recyclerView.minimumTouchSize) {
                            scrollMax = -deltaX;
                        }

                        // swipeThreshold serves both as the clamp for the slide and as the
                        // distance needed for Inside. With threshold 150 and deltaX -200 over the
                        // row, the row scrolls 150 and the mode is Inside with Left.
                        int scrollMin = recyclerView.swipeThreshold;
                        trackedView.scrollTo(MathUtils.clamp(scrollMax, -scrollMin, scrollMin), 0);

                        SlideMode mode;
                        int abs = Math.abs(deltaX);
                        int hitRight = recyclerView.swipeThreshold;

                        if (abs > hitRight && contains) {
                            mode = SlideMode.Inside;
                        } else {
                            mode = SlideMode.Outside;
                        }

                        recyclerView.setSlideMode(mode, scrollMax > 0 ? StatusUpdateEvent.Left : StatusUpdateEvent.Right);
                        return true;
                    }

                    trackedView.scrollTo(0, 0);
                    trackedView.invalidate();
                    // In a disallowed direction the row snaps back and Outside is reported.
                    recyclerView.setSlideMode(SlideMode.Outside, deltaX > 0 ? StatusUpdateEvent.Left : StatusUpdateEvent.Right);

                    return true;
                }

                // Same axis decision as the list branch, with minimumTouchSize as the threshold;
                // when horizontal movement wins, handlePress starts tracking at e2.
                if (axisUndecided) {
                    int deltaX = (int) Math.abs(e2.getX() - e1.getX());
                    int deltaY = (int) Math.abs(e2.getY() - e1.getY());
                    int threshold = recyclerView.minimumTouchSize;
                    if (deltaX > threshold || deltaY > threshold) {
                        if (deltaX > deltaY) {
                            MpdRecyclerView.handlePress(recyclerView, e2);
                            z = true;
                        } else {
                            z = false;
                        }

                        this.scrollEnabled = z;
                        this.axisUndecided = false;
                    }
                }

                return recyclerView.tracking;
            }
        }
    }
}
