/*
 * Turns a ListView into a list whose rows can be swiped sideways to trigger a left or right
 * action, or dragged to a new place in a play queue. Touches enter through onTouchEvent. While a
 * drag overlay is set, moves drive edge auto-scrolling and the drop gap, and ACTION_UP asks the
 * server to move the queue entry and then updates the adapter. Otherwise a swipe starts in
 * beginTrackingAt, is painted by drawChild behind the displaced row, and ends in endTracking,
 * which posts a rewinder that scrolls the row back. These steps share the tracking fields,
 * actionState and actionDirection, the start and last touch points, one EdgeEffect and a small
 * pool of Rect objects.
 */
package software.pelvivia.android.mpd.view;

import app.callbacks.SliderHelper;

import app.ui.AutoScroller;
import app.ui.GapAnimator;
import app.ui.ItemCallbacks;
import app.ui.ListGestureListener;
import app.ui.ListSliderCallbacks;
import app.ui.ListSliderDragOverlay;
import app.ui.ListSliderRewinder;
import app.ui.LongClickForwarder;
import app.ui.MiscUtilsKt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EdgeEffect;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.result.StreamUtils;

import app.common.AttrIds;

import app.net.stream.SavedListState;

import androidx.core.math.MathUtils;

import app.albumart.LayoutCache;

import app.ui2.BaseQueueAdapter;
import app.ui2.CommandResultHandler;
import app.ui2.PlayQueueFragment;
import app.ui2.QueueSwipeListener;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

import androidx.core.util.Pools.SimplePool;

import app.ui4.VibrationHelper;

import app.util3.AppUtils;

import app.solver.StateMapper;

/**
 * Fields are public, and the collaborators built here (gesture listener, long-click forwarder) are
 * handed this view.
 */
public class ListSliderView extends ListView {

    /**
     * Log tag, used when a row carries an unexpected rewinder tag.
     */
    static final String TAG = "ListSliderView";

    /**
     * drawChild and onTouchEvent treat actionState equal to this value as armed: pressed swipe
     * icon, full-alpha active-tinted thumb, edge-glow pull, and a completed action on release.
     */
    public static final int ACTION_CANCEL = 1;

    /**
     * Duration in milliseconds for a reused rewinder's scroll back to zero; also the fallback for
     * the duration attribute.
     */
    static final int DEFAULT_SCROLL_DURATION = 500;

    /**
     * View-tag key under which each row keeps its ListSliderRewinder, so a row swiped again reuses
     * the same rewinder.
     */
    private static final int TAG_KEY_REWINDER = R.id.tag_key_rewinder;

    /**
     * Holds up to 10 spare Rects. Every obtainRect in this class is matched by a recycleRect on
     * the same path, so drawing and touch handling reuse Rects instead of allocating new ones.
     */
    public final SimplePool rectPool = new SimplePool(10);

    public int scrollDuration = DEFAULT_SCROLL_DURATION;
    public boolean rightEnabled = true;
    public boolean leftEnabled = true;
    /**
     * endTracking resets this and actionDirection to these starting values, and setActionState
     * changes both together.
     */
    public int actionState = 2;
    public int actionDirection = 5;
    /**
     * tracking, trackedView and trackedPosition are set together by beginTrackingAt and cleared
     * together by endTracking.
     */
    public boolean tracking = false;
    public View trackedView = null;
    public int trackedPosition = -1;
    /**
     * Pixel sizes taken from density-scaled defaults in the constructor, which layout attributes
     * may override.
     */
    public int minActionSize;
    public int actionZoneWidth;
    public int edgeMargin;
    public Drawable rightSwipeIcon;
    public Drawable leftSwipeIcon;
    public Drawable rightZoneIcon;
    public Drawable leftZoneIcon;
    public int activeColor;
    public int inactiveColor;
    public Drawable trackedIcon;
    /**
     * The constructor overwrites both margins from actionZoneWidth. On release, the pointer must
     * lie inside the tracked row's hit rect grown by these margins for the swipe to count.
     */
    public int trackingMarginX = 10;
    public int trackingMarginY = 10;
    /**
     * All four points are reset to the touch position when tracking begins. drawChild reads
     * lastPoint minus startPoint for the swipe direction and the pull distance.
     */
    public final PointF downPoint = new PointF();
    public final PointF offset = new PointF();
    public final PointF lastPoint = new PointF();
    public final PointF startPoint = new PointF();
    public ItemCallbacks listItemDragListener;
    public ListSliderCallbacks slideActionListener;
    public ListSliderDragOverlay dragOverlay;
    public final LongClickForwarder longClickHelper = new LongClickForwarder(this);
    /**
     * Sized to the tracked row with width and height swapped, because drawChild draws it rotated
     * by 90 degrees along a row edge.
     */
    public final EdgeEffect edgeEffect;
    public final ListGestureListener gestureListener;
    public final GestureDetector gestureDetector;
    /**
     * Display density rounded up to a whole pixel count, used as the icon growth padding in
     * drawChild.
     */
    public final int densityUnit;

    public ListSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        edgeEffect = new EdgeEffect(context);

        gestureListener = new ListGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long-press detection stays on until setIsLongpressEnabled changes it.
        gestureDetector.setIsLongpressEnabled(true);

        // Recycled after the attribute loop, once every value has been read.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListSliderView);

        // Example: at density 2.625, densityUnit is 3, minActionSize is ceil(126.0) = 126 and
        // actionZoneWidth is ceil(504.0) = 504.
        final float density = context.getResources().getDisplayMetrics().density;
        densityUnit = (int) Math.ceil(density);
        minActionSize = (int) Math.ceil(48 * density);
        edgeMargin = (int) Math.ceil(0 * density);
        actionZoneWidth = (int) Math.ceil(192 * density);
        activeColor = Color.BLACK;
        inactiveColor = Color.DKGRAY;

        // getIndex visits only the attributes actually set, so unset ones keep the defaults above.
        final int indexCount = typedArray.getIndexCount();

        // Attribute indices within the styleable array
        for (int i = 0; i < indexCount; i++) {

            final int attr = typedArray.getIndex(i);

            // Each icon is mutated so the later setState, setAlpha and setTint calls change only
            // this view's copy and not a shared drawable.
            if (attr == 5) {
                int resourceId = typedArray.getResourceId(attr, 0);
                if (resourceId != 0) {
                    rightSwipeIcon = StreamUtils.loadDrawable(context, resourceId).mutate();
                }
            } else if (attr == 7) {
                int resourceId = typedArray.getResourceId(attr, 0);
                if (resourceId != 0) {
                    leftSwipeIcon = StreamUtils.loadDrawable(context, resourceId).mutate();
                }
            } else if (attr == 2) {
                actionZoneWidth = typedArray.getDimensionPixelOffset(attr, actionZoneWidth);
            } else if (attr == 10) {
                scrollDuration = typedArray.getInt(attr, DEFAULT_SCROLL_DURATION);
            } else if (attr == 11) {
                minActionSize = typedArray.getDimensionPixelSize(attr, minActionSize);
            } else if (attr == 9) {
                edgeMargin = typedArray.getDimensionPixelSize(attr, edgeMargin);
            } else if (attr == 8) {
                rightEnabled = typedArray.getBoolean(attr, true);
            } else if (attr == 6) {
                leftEnabled = typedArray.getBoolean(attr, true);
            } else if (attr == 3) {
                int resourceId = typedArray.getResourceId(attr, 0);
                if (resourceId != 0) {
                    leftZoneIcon = StreamUtils.loadDrawable(context, resourceId).mutate();
                }
            } else if (attr == 4) {
                int resourceId = typedArray.getResourceId(attr, 0);
                if (resourceId != 0) {
                    rightZoneIcon = StreamUtils.loadDrawable(context, resourceId).mutate();
                }
            } else if (attr == 12) {
                int resourceId = typedArray.getResourceId(attr, 0);
                if (resourceId != 0) {
                    // The tracked-row icon is tinted from a theme attribute instead of being
                    // mutated plainly.
                    trackedIcon = AppUtils.getTintedDrawable(context, resourceId, R.attr.appIconColorDisabled);
                }
            } else if (attr == 1) {
                activeColor = typedArray.getColor(attr, Color.BLACK);
            } else if (attr == 0) {
                inactiveColor = typedArray.getColor(attr, Color.DKGRAY);
            }
        }

        typedArray.recycle();

        // Runs after the loop, so a zone width set in the layout also sets both margins. With a
        // 504 px zone, the margins become 504 and 252.
        setTrackingMarginX(actionZoneWidth);
        setTrackingMarginY(Math.round(actionZoneWidth / 2.f));
    }

    /**
     * Any swipe in progress ends untriggered first, so its row rewinds. Then the visible enabled
     * children are scanned in order, and the first whose hit rect holds the rounded-up touch point
     * becomes the tracked row, with adapter position firstVisiblePosition plus the child index. If
     * nothing is hit, tracking stays false.
     */
    public static void beginTrackingAt(ListSliderView listSliderView, MotionEvent motionEvent) {
        if (listSliderView.tracking) {
            listSliderView.endTracking(false);
        }

        final float x = motionEvent.getX();
        final float y = motionEvent.getY();

        final int scaledX = (int) Math.ceil(x);
        final int scaledY = (int) Math.ceil(y);

        for (int i = 0, n = listSliderView.getChildCount(); i < n; i++) {
            View view = listSliderView.getChildAt(i);
            if (view.isEnabled() == false) {
                continue;
            }

            Rect rect = listSliderView.obtainRect();
            view.getHitRect(rect);
            rect.inset(0, 0);
            boolean intersect = rect.contains(scaledX, scaledY);
            listSliderView.recycleRect(rect);

            if (intersect) {
                listSliderView.trackedPosition = listSliderView.getFirstVisiblePosition() + i;
                listSliderView.trackedView = view;
                listSliderView.trackedView.setSelected(false);
                // EdgeEffect width is the row height and height is the row width, to match the
                // rotated drawing in drawChild.
                listSliderView.edgeEffect.setSize(view.getHeight(), view.getWidth());

                listSliderView.trackedView.setPressed(false);

                // Starting offset is zero, so drawChild sees no direction until lastPoint moves
                // away from startPoint.
                listSliderView.downPoint.set(x, y);
                listSliderView.offset.set(0.0f, 0.0f);
                listSliderView.lastPoint.set(x, y);
                listSliderView.startPoint.set(x, y);
                listSliderView.setTracking(true);
                break;
            }
        }
    }

    /**
     * Returns null both when no tag is set and when the tag has another type; the second case is
     * logged.
     */
    @Nullable
    public static ListSliderRewinder getRewinder(View view) {
        Object tag = view.getTag(TAG_KEY_REWINDER);

        if (tag == null) {
            return null;
        } else if (tag instanceof ListSliderRewinder) {
            return (ListSliderRewinder) tag;
        } else {
            Log.e(TAG, "View tag expected ScrollRewinder but found: " +
                    tag.getClass().getSimpleName());
            return null;
        }
    }

    private void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /**
     * Codes whose StateMapper ordinal is 2 give the left icon and 3 the right icon; any other code
     * throws.
     */
    public final Drawable getZoneIcon(int actionZone) {
        switch (StateMapper.ordinal(actionZone)) {
            case 2:
                return leftZoneIcon;
            case 3:
                return rightZoneIcon;
            default:
                throw new IllegalArgumentException("ActionZone must be either Right or Left");
        }
    }

    /**
     * Pooled Rects keep their old contents, so each caller sets the bounds before using one.
     */
    @NonNull
    public final Rect obtainRect() {
        Rect obj = (Rect) rectPool.acquire();
        if (obj == null) {
            obj = new Rect();
        }
        return obj;
    }

    /**
     * Draws the child normally, then adds swipe decoration only for the tracked row while
     * tracking, or for a row whose rewinder scroller is still running. The child's adapter
     * position is found by its index among the visible children and is passed to the thumb
     * callback.
     */
    @Override
    public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);

        int position = -1;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            if (view == child) {
                position = getFirstVisiblePosition() + i;
                break;
            }
        }

        ListSliderRewinder rewinder = getRewinder(child);

        boolean rewinding = rewinder != null && rewinder.scroller.isFinished() == false;
        boolean scrolling = rewinder != null && rewinder.scrolling;

        boolean isTrackedView = child == trackedView && tracking;

        if ((isTrackedView || rewinding) == false) {
            return more;
        }

        int saveCount = canvas.save();

        int left = child.getLeft();
        int top = child.getTop();
        int right = child.getRight();
        int bottom = child.getBottom();
        int scrollX = child.getScrollX();

        int width = right - left;
        int height = bottom - top;

        // The action counts as reached once the row is shifted by at least the zone width, or
        // while a triggered rewinder is scrolling.
        final int offset = Math.abs(scrollX);
        final int actionThreshold = this.actionZoneWidth;
        final boolean actionReached = offset >= actionThreshold || scrolling;
        final boolean actionEnabled = actionState == ACTION_CANCEL;

        Drawable icon;
        Drawable swipeIcon;
        int trackedIconX;
        Rect section = obtainRect();
        Rect iconBounds;

        PointF p = lastPoint;
        // The sign of this offset picks whether the decoration is drawn. An offset of zero, or a
        // direction whose side is disabled, skips straight to recycling the section.
        int x = (int) (p.x - startPoint.x);

        if (x < 0 && leftEnabled || x > 0 && rightEnabled) {

            // Action zones are passed as 3 and 4
            if (scrollX > 0) {

                trackedIconX = width - actionThreshold;

                section.set(width - scrollX, 0, width, height);

                // A slide listener, when set, supplies the thumb. Otherwise the static zone icon
                // is used.
                icon =
                        slideActionListener == null ? getZoneIcon(3) :
                                slideActionListener.createThumb(position, 3);
                swipeIcon = rightSwipeIcon;

            } else {
                section.set(0, 0, -scrollX, height);
                    icon = slideActionListener == null ? getZoneIcon(4) :
                            slideActionListener.createThumb(position, 4);
                    swipeIcon = leftSwipeIcon;
                    trackedIconX = actionThreshold;
            }

            // From here, section coordinates are relative to the row's top-left corner.
            canvas.translate(left, top);

            int clipSave = canvas.save();
            canvas.clipRect(section);

            if (swipeIcon != null) {
                // The swipe background shows its pressed state only when the action is both
                // reached and armed.
                if (actionReached && actionEnabled) {
                    int[] pressed = new int[]{android.R.attr.state_pressed};
                    swipeIcon.setState(pressed);
                } else {
                    int[] enabled = new int[]{android.R.attr.state_enabled};
                    swipeIcon.setState(enabled);
                }

                swipeIcon.setBounds(section);
                swipeIcon.draw(canvas);
            }

            if (icon != null) {
                iconBounds = obtainRect();

                iconBounds.set(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                final int iconPadding = this.densityUnit;

                // The icon grows by up to densityUnit on each side as the shift nears the zone
                // width. Example: zone 504, padding 3, scrollX 502 gives (1 - 2/3) * 3, which
                // truncates to 1, so the bounds grow 1 px on each side and offsetTo moves them
                // back to the origin.
                boolean actionCondition1 = actionReached;
                boolean actionCondition2 = Math.abs(scrollX) > actionThreshold - iconPadding;

                if ((actionCondition1 || actionCondition2) && (actionEnabled)) {
                    int padding = actionCondition1 ? iconPadding :
                            (int) ((1 - (float) (actionThreshold - Math.abs(scrollX)) / iconPadding) *
                                    iconPadding);
                    iconBounds.inset(-padding, -padding);
                    iconBounds.offsetTo(0, 0);
                }

                // While a triggered rewinder scrolls, the icon is centred in the zone-wide band
                // next to the strip's inner edge. While the finger drags, it is centred in the
                // zone-wide band at the row's outer edge.
                if (scrolling) {
                    if (scrollX > 0) {
                        canvas.translate(section.left + (actionThreshold - iconBounds.width()) / 2.f,
                                (section.height() - iconBounds.height()) / 2.f);
                    } else {
                        canvas.translate(section.right - (iconBounds.width() + actionThreshold) / 2.f,
                                (section.height() - iconBounds.height()) / 2.f);
                    }
                } else {
                    if (scrollX > 0) {
                        canvas.translate(section.right - (iconBounds.width() + actionThreshold) / 2.f,
                                (section.height() - iconBounds.height()) / 2.f);
                    } else {
                        canvas.translate(section.left + (actionThreshold - iconBounds.width()) / 2.f,
                                (section.height() - iconBounds.height()) / 2.f);
                    }
                }

                if ((actionReached && actionEnabled) || scrolling) {
                    icon.setAlpha(255);
                } else {
                    // Alpha grows with the square of the shift. Example: zone 504 and scrollX 252
                    // give 0.25 * 188, so alpha 47. When not armed, the shift is capped at 0.8 of
                    // the zone, which caps alpha at 0.64 * 188, so 120.
                    int fadeFactor = Math.abs(scrollX);
                    if (actionEnabled == false) {
                        fadeFactor = (int) Math.min(fadeFactor, actionThreshold * 0.8);
                    }
                    float fadePercent = (float) (fadeFactor * fadeFactor) /
                            (actionThreshold * actionThreshold);
                    icon.setAlpha((int) (fadePercent * 188));
                }

                icon.setBounds(iconBounds);
                icon.setTint(actionEnabled ? activeColor : inactiveColor);
                icon.draw(canvas);
                recycleRect(iconBounds);
            }

            // The clip is undone here so the tracked-row icon below can be drawn outside the
            // uncovered strip.
            canvas.restoreToCount(clipSave);

            // The tracked icon marks, across the full row height, where the action zone ends. It
            // disappears once the action is reached.
            if (isTrackedView && actionReached == false) {
                Drawable trackedIcon = this.trackedIcon;
                if (trackedIcon != null && scrollX != 0) {

                    iconBounds = obtainRect();
                    iconBounds.set(
                            trackedIconX - trackedIcon.getIntrinsicWidth() / 2,
                            0,
                            trackedIconX + trackedIcon.getIntrinsicWidth() / 2,
                            height);

                    trackedIcon.setBounds(iconBounds);
                    trackedIcon.draw(canvas);
                    recycleRect(iconBounds);
                }
            }

            // The state is restored to the list's coordinates, and a fresh save holds the
            // edge-glow transform.
            canvas.restoreToCount(saveCount);

            saveCount = canvas.save();

            final EdgeEffect effect = edgeEffect;

            // When armed, the pull is the horizontal travel as a fraction of the row width,
            // clamped to plus or minus 1 and negated for direction 3. The displacement is the
            // touch's vertical distance from the row top, as a fraction of the row height, flipped
            // unless the direction is 3.
            if (actionEnabled) {
                float dx = p.x - startPoint.x;
                if (actionDirection == 3) {
                    dx *= -1;
                }

                float x1 = MathUtils.clamp(dx / width, -1f, 1f);

                float dy = Math.abs(p.y - top);
                if (actionDirection != 3) {
                    dy = height - dy;
                }
                float y1 = MathUtils.clamp(dy / height, 0f, 1f);

                effect.onPull(x1, y1);
            } else {
                effect.onRelease();
            }

            // Direction 4 anchors the glow at the row's bottom-left and rotates by -90, so it runs
            // along the left edge. Any other direction anchors at the right edge and rotates by
            // 90.
            if (!effect.isFinished()) {
                if (actionDirection == 4) {
                    canvas.translate(0, top + height);
                    canvas.rotate(-90);
                } else {
                    canvas.translate(width, top);
                    canvas.rotate(90);
                }
                // draw returns true while the glow is still animating, so another frame is
                // requested.
                if (effect.draw(canvas)) {
                    postInvalidate();
                }
            }
            canvas.restoreToCount(saveCount);
        }

        // Runs on every decorated path, including when the enabled-side check drew nothing.
        recycleRect(section);

        return more;
    }

    public final void recycleRect(@NonNull Rect rect) {
        rectPool.release(rect);
    }

    /**
     * Uses the same ordinal mapping as getZoneIcon and throws for any other code. The loaded
     * drawable is mutated before it is stored.
     */
    public final void setZoneIcon(int resId, int actionZone) {
        switch (StateMapper.ordinal(actionZone)) {
            case 2:
                leftZoneIcon = AppUtils.getDrawable(getContext(), resId).mutate();
                break;
            case 3:
                rightZoneIcon = AppUtils.getDrawable(getContext(), resId).mutate();
                break;
            default:
                throw new IllegalArgumentException("ActionZone must be either Right or Left");
        }
    }

    /**
     * Repeating the same state is ignored, so vibration fires only on a change. The direction is
     * recorded along with every change.
     */
    public final void setActionState(int newState, int actionZone) {
        if (newState == actionState) {
            return;
        }

        // Redraws so drawChild picks up the new state.
        if (trackedView != null) {
            postInvalidate();
        }

        actionState = newState;
        actionDirection = actionZone;

        // Ordinal 0 gives a short vibration. Ordinal 1 releases the edge glow, redraws the row and
        // gives a long vibration. Both happen only while a row is tracked.
        switch (StateMapper.ordinal(newState)) {
            case 0:
                if (trackedView != null) {
                    VibrationHelper.vibrateShort(getContext());
                }
                break;
            case 1:
                if (trackedView != null) {
                    final EdgeEffect edgeEffect = this.edgeEffect;
                    edgeEffect.onRelease();
                    trackedView.invalidate();
                    VibrationHelper.vibrateLong(getContext());
                }
                break;
        }
    }

    public void setIsLongpressEnabled(boolean enable) {
        if (gestureDetector != null) {
            gestureDetector.setIsLongpressEnabled(enable);
        }
    }

    /**
     * Hands the tracked row to its rewinder and then clears all tracking state. The reset of
     * tracking, state, direction and position also runs when no row was tracked.
     */
    public final void endTracking(boolean triggered) {
        if (trackedView != null) {
            edgeEffect.onRelease();

            View view = trackedView;
            int index = trackedPosition;
            ListSliderRewinder rewinder = ListSliderView.getRewinder(view);
            // A row's first rewinder is created with the triggered flag and stored on the row. A
            // reused one has its scroller restarted from the row's current scroll back to zero.
            if (rewinder == null) {
                rewinder = new ListSliderRewinder(this, view, index, triggered);
                view.setTag(TAG_KEY_REWINDER, rewinder);
            } else {
                rewinder.scrolling = triggered;

                View activatedView = rewinder.view;

                int startX = activatedView.getScrollX();
                int startY = activatedView.getScrollY();
                int dx = -startX;
                int dy = -startY;

                // Example: scrollX 300 and scrollY 0 give startScroll(300, 0, -300, 0,
                // scrollDuration).
                rewinder.scroller.startScroll(startX, startY, dx, dy, rewinder.listSliderView.scrollDuration);
            }
            // Posting runs the rewinder on the UI thread in both cases.
            post(rewinder);

            // The row is cleared of press, selection and focus before the reference is dropped, so
            // it does not stay highlighted.
            trackedView.setPressed(false);
            trackedView.setSelected(false);
            trackedView.clearFocus();
            trackedView.invalidate();
            trackedView = null;
        }

        setTracking(false);
        actionState = 2;
        actionDirection = 5;
        trackedPosition = -1;
    }

    /**
     * Moves feed the drag overlay while one exists. DOWN, UP and CANCEL end a drag or a swipe.
     * Every event then reaches the gesture detector, and the list's own handling is skipped while
     * a swipe or drag is active.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean actionDown = action == MotionEvent.ACTION_DOWN;
        boolean actionMove = action == MotionEvent.ACTION_MOVE;
        boolean actionUp = action == MotionEvent.ACTION_UP;
        boolean actionCancel = action == MotionEvent.ACTION_CANCEL;

        if (actionUp == false && actionCancel == false && actionDown == false) {
            if (actionMove && dragOverlay != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                ListSliderDragOverlay dragOverlay = this.dragOverlay;
                if (dragOverlay != null) {
                    View dragView = dragOverlay.draggedView;
                    LayoutCache layout = dragOverlay.autoScroller;
                    AutoScroller autoScroller = (AutoScroller) layout.owner;
                    int topEdge = layout.limit;
                    // The pointer's y is shifted by the stored rect's top before being compared
                    // with the edges. Example: top edge 100, bottom edge 900, edge size 80 and
                    // absolute y 60 give zone 2 and speed min(40, 80) / 80 = 0.5.
                    int absoluteY = ((Rect) layout.store).top + y;
                    int bottomEdge = layout.size;

                    // 1: between the edges, 2: above the top edge, 3: below the bottom edge
                    int zone = 3;
                    if (absoluteY <= bottomEdge) {
                        if (absoluteY < topEdge) {
                            zone = 2;
                        } else {
                            zone = 1;
                        }
                    }
                    if (zone != layout.misses) {
                        layout.misses = zone;
                    }

                    // Back between the edges, a running auto-scroller is stopped and its pending
                    // post removed.
                    if (zone == 1) {
                        if (autoScroller.running) {
                            autoScroller.running = false;
                            autoScroller.listSliderView.removeCallbacks(autoScroller);
                        }
                    } else {
                        int edgeSize = layout.hits;
                        float speed = (float) Math.min(Math.abs(absoluteY - (zone != 2 ? bottomEdge : topEdge)),
                                edgeSize) / edgeSize;
                        boolean exceeds = speed > autoScroller.minSpeed;
                        autoScroller.accelerating = exceeds;
                        autoScroller.speed = exceeds ? 1.0F : speed;
                        // When the pointer first enters an edge zone, the scroller's state is
                        // reset and it is posted after a delay. The running flag keeps it from
                        // being posted twice.
                        if (!autoScroller.running) {
                            autoScroller.direction = zone;
                            autoScroller.accelerating = false;
                            autoScroller.speed = 0.0F;
                            autoScroller.minSpeed = 0.0F;
                            long delay = (long) MiscUtilsKt.lerp(1.0F, 0.0F, 40.0F, 10.0F);
                            autoScroller.listSliderView.postDelayed(autoScroller, delay);
                            autoScroller.running = true;
                        }
                    }

                    // Find the list position the dragged item would be dropped at
                    SliderHelper pane = dragOverlay.sliderHelper;
                    GapAnimator gap = (GapAnimator) pane.animator;
                    ListSliderView listView = dragOverlay.listSliderView;
                    int margin = dragOverlay.cancelZoneSize;
                    // The target is the insertion slot counted before the dragged item is removed.
                    // Pointers inside the side cancel margins give -1. Row hit rects include the
                    // divider below each row. Hitting the current gap keeps its position. A row
                    // above the start keeps its index. The start row gives -1, because breaking
                    // the loop falls through to -1. Rows below the start give index + 1, for
                    // example start 2 over row 5 gives 6, and values past getCount give -1.
                    int target;
                    findTarget:
                    {
                        if (x >= margin && x <= listView.getRight() - margin) {
                            int firstVisiblePosition = listView.getFirstVisiblePosition();
                            int childCount = listView.getChildCount();
                            Rect hitRect = dragOverlay.hitRect;
                            int dividerHeight = listView.getDividerHeight();
                            for (int i = 0; i < childCount; i++) {
                                View childAt = listView.getChildAt(i);
                                hitRect.set(childAt.getLeft(), childAt.getTop(), childAt.getRight(),
                                        childAt.getBottom() + dividerHeight);
                                if (hitRect.contains(x, y)) {
                                    target = i + firstVisiblePosition;
                                    if (gap != null && gap.bounds.contains(x, y)) {
                                        target = gap.position;
                                        break findTarget;
                                    }
                                    int startPosition = dragOverlay.dragStartIndex;
                                    if (target < startPosition) {
                                        if (target < 0) {
                                            break;
                                        }
                                    } else {
                                        if (target <= startPosition) {
                                            break;
                                        }
                                        target++;
                                        if (target > listView.getCount()) {
                                            break;
                                        }
                                    }
                                    break findTarget;
                                }
                            }
                        }
                        target = -1;
                    }
                    // The dragged view follows the pointer's vertical travel from the drag start,
                    // clamped between the list top and the maximum translation.
                    pane.placeGap(target, dragView.getHeight());
                    dragView.setTranslationY(MathUtils.clamp(
                            dragOverlay.draggedTop + y - dragOverlay.dragStartY,
                            dragOverlay.listTop, dragOverlay.maxTranslationY));
                }
            }
        } else {
            ListSliderDragOverlay dragOverlay = this.dragOverlay;
            if (dragOverlay != null) {
                // A drop counts only if a drag listener is set, a target exists and the pointer is
                // inside the list minus the side cancel margins. Every listener path restores the
                // list style before endDrag receives the target and the outcome.
                if (actionUp) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    ListSliderDragOverlay upOverlay = this.dragOverlay;
                    int target = upOverlay.sliderHelper.targetPosition;
                    ListSliderView listView = upOverlay.listSliderView;
                    boolean moved;
                    if (listView.listItemDragListener != null) {
                        Rect rect = listView.obtainRect();
                        rect.set(0, 0, listView.getWidth(), listView.getHeight());
                        int margin = upOverlay.cancelZoneSize;
                        rect.left = rect.left + margin;
                        rect.right -= margin;
                        moved = target != -1 && rect.contains(x, y);
                        listView.recycleRect(rect);
                        if (!moved) {
                            PlayQueueFragment.restoreListStyle(((QueueSwipeListener) listView.listItemDragListener).pane);
                        } else {
                            // Move the dragged queue entry on the server, then in the adapter
                            int startPosition = upOverlay.dragStartIndex;
                            // The move is sent only when the fragment is active, has a server,
                            // saved drag state and an adapter, and the start index is within the
                            // adapter.
                            PlayQueueFragment fragment = ((QueueSwipeListener) listView.listItemDragListener).pane;
                            MpdServer client;
                            SavedListState dragState;
                            BaseQueueAdapter adapter;
                            if (fragment.active && (client = fragment.getServer()) != null
                                    && (dragState = fragment.savedListState) != null
                                    && (adapter = fragment.currentAdapter) != null
                                    && startPosition >= 0 && startPosition < adapter.getCount()) {
                                QueueItem item = (QueueItem) dragState.item;
                                int queueId = item.getQueueId();
                                if (queueId != -1) {
                                    int newPosition;
                                    // A target below the start shifts down by one, because the
                                    // dragged row no longer occupies its old slot. Example: start
                                    // 2 and target 6 give newPosition 5, and the server move uses
                                    // the queue position of the track now at 5.
                                    if (target > startPosition) {
                                        newPosition = target - 1;
                                    } else {
                                        newPosition = target;
                                    }
                                    QueueItem targetItem = adapter.getTrackAt(newPosition);
                                    int queuePosition;
                                    if (targetItem != null) {
                                        queuePosition = targetItem.getQueuePosition();
                                    } else {
                                        queuePosition = -1;
                                    }
                                    if (queuePosition != -1) {
                                        CommandResultHandler handler = fragment.pendingState;
                                        // One reply handler is created on first use and kept on
                                        // the fragment for later moves.
                                        if (handler == null) {
                                            handler = new CommandResultHandler(0, fragment);
                                            fragment.pendingState = handler;
                                        }
                                        Command command = new Command.MoveId(queueId, queuePosition);
                                        command.setReplyHandler(handler);
                                        // The adapter is rearranged only if the command was
                                        // accepted for sending, so the list does not run ahead of
                                        // a move that never left.
                                        if (client.sendOutOfBand(command, null) != null) {
                                            adapter.bindItemState(startPosition, newPosition, item);
                                            moved = true;
                                        } else {
                                            moved = false;
                                        }
                                    } else {
                                        moved = false;
                                    }
                                } else {
                                    moved = false;
                                }
                                PlayQueueFragment.restoreListStyle(fragment);
                            } else {
                                moved = false;
                                PlayQueueFragment.restoreListStyle(fragment);
                            }
                        }
                    } else {
                        moved = false;
                    }
                    upOverlay.endDrag(target, moved);
                } else {
                    // DOWN or CANCEL during a drag abandons it with no target.
                    ItemCallbacks listener = dragOverlay.listSliderView.listItemDragListener;
                    if (listener != null) {
                        PlayQueueFragment.restoreListStyle(((QueueSwipeListener) listener).pane);
                    }
                    dragOverlay.endDrag(-1, false);
                }

                // Rewritten to CANCEL so the ListView drops any pending press or click from this
                // gesture.
                event.setAction(MotionEvent.ACTION_CANCEL);

                return super.onTouchEvent(event);
            }

            // A release inside the enlarged row bounds completes the action only when it is armed.
            // Position and direction are read before endTracking resets them, then passed to the
            // slide listener. Any other release, or a DOWN or CANCEL while tracking, rewinds the
            // row untriggered.
            if (tracking) {
                if (actionUp) {
                    View tracked = trackedView;
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    boolean actionReached;
                    if (tracked == null) {
                        actionReached = false;
                    } else {
                        Rect rect = obtainRect();
                        tracked.getHitRect(rect);
                        rect.inset(-trackingMarginX, -trackingMarginY);
                        actionReached = rect.contains(x, y);
                        recycleRect(rect);
                    }

                    if (actionReached) {
                        if (tracking) {
                            boolean complete = actionState == ACTION_CANCEL;
                            int position = trackedPosition;
                            int direction = actionDirection;
                            endTracking(complete);
                            if (complete) {
                                if (slideActionListener != null) {
                                    slideActionListener.setScrollOffset(position, direction);
                                }
                            }
                        }
                    } else {
                        endTracking(false);
                    }
                } else {
                    endTracking(false);
                }

                // The ended swipe reaches the gesture detector and the list as a cancel, not a
                // click.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }

            // These gesture-listener flags are cleared on every DOWN, UP and CANCEL that is not
            // consumed by a drag.
            gestureListener.scrollEnabled = false;
            gestureListener.axisUndecided = false;
        }

        gestureDetector.onTouchEvent(event);

        // The event is consumed while a swipe or drag is active, so ListView scrolling does not
        // also react.
        if (tracking || dragOverlay != null) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setListItemDragListener(ItemCallbacks listItemDragListener) {
        this.listItemDragListener = listItemDragListener;
    }

    public void setOnListItemSlideAction(ListSliderCallbacks slideActionListener) {
        this.slideActionListener = slideActionListener;
    }

    /**
     * The real listener is stored in the forwarder, and the forwarder is registered in its place.
     * A null listener clears the registration.
     */
    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        longClickHelper.delegate = listener;
        super.setOnItemLongClickListener(listener != null ? longClickHelper : null);
    }

    /**
     * Overwritten by the constructor from actionZoneWidth, so calls after construction set the
     * final value.
     */
    public void setTrackingMarginX(int trackingMarginX) {
        this.trackingMarginX = trackingMarginX;
    }

    public void setTrackingMarginY(int trackingMarginY) {
        this.trackingMarginY = trackingMarginY;
    }
}
