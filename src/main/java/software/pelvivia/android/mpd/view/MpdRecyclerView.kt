/*
 * A RecyclerView whose rows can be dragged sideways to run a per-row action. handlePress picks the
 * enabled child under the touch, asks the slide listener's adapter which sides that row allows,
 * and starts tracking. While tracking, both touch handlers claim the event stream; on ACTION_UP
 * near the row, confirmSlide binds the row's action when the mode is Inside, and releaseTracking
 * posts a RecyclerRewinder, kept in the child's tag, to scroll it back. drawChild paints the
 * background, icon, threshold marker and edge glow behind a tracked or rewinding child from its
 * scrollX. Temporary Rects come from a shared pool through obtainRect and go back through
 * rectPool.release.
 */
package software.pelvivia.android.mpd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EdgeEffect
import androidx.core.util.Pools
import androidx.recyclerview.widget.RecyclerView
import app.util3.AppUtils
import app.common.AttrIds
import app.result.StreamUtils
import app.action.Errors
import app.ui4.UiUtils
import app.ui4.VibrationHelper
import app.ui4.ViewUtils
import java.util.Objects
import kotlin.math.min
import androidx.core.math.MathUtils
import app.ui.SlideSide
import software.pelvivia.android.mpd.R
import app.ui2.SongListAdapter
import app.ui2.TagRecyclerFragment
import app.ui.FastScroller
import app.ui.ListGestureListener
import app.ui.RecyclerRewinder
import app.ui.SlideListener
import app.ui.SlideMode
import app.ui.StatusUpdateEvent
import widget.WidgetHelpers

class MpdRecyclerView(context: Context, attrs: AttributeSet?) : StateRecyclerView(context, attrs) {

    /**
     * Set by setSlideMode and cleared by releaseTracking; only Inside lets confirmSlide run the
     * row action and gives the pressed background and full tint.
     */
    var slideMode: SlideMode? = null
    /**
     * Chooses which row edge the glow is drawn on and which side's action confirmSlide binds.
     */
    var slideDirection: StatusUpdateEvent? = null
    /**
     * True from a successful handlePress until releaseTracking; while true, both touch handlers
     * return true.
     */
    @JvmField var tracking: Boolean = false
    @JvmField var trackedView: View? = null
    @JvmField var slideAction: SlideListener? = null
    /**
     * handlePress sets down, last and origin to the press point and offset to zero; drawChild
     * reads lastPoint minus originPoint as the signed horizontal drag.
     */
    @JvmField val downPoint = PointF()
    @JvmField val offsetPoint = PointF()
    @JvmField val lastPoint = PointF()
    @JvmField val originPoint = PointF()
    /**
     * Milliseconds the rewinder takes to scroll a row back; attribute index 10 can override it.
     */
    @JvmField var scrollDuration: Int = 500
    /**
     * Both side flags are recomputed on each press from the row's isSelectable; drawChild paints
     * only when the drag goes toward an enabled side.
     */
    @JvmField var rightEnabled: Boolean = true
    @JvmField var leftEnabled: Boolean = true
    /**
     * Adapter position of the tracked row, -1 when nothing is tracked.
     */
    private var pressedPosition: Int = -1
    /**
     * Holds at most 10 spare Rects between uses.
     */
    @JvmField val rectPool = Pools.SimplePool<Rect>(10)
    /**
     * Slop added around the tracked row's hit rect when an ACTION_UP decides between confirming
     * and cancelling; init sets X to twice and Y to half the swipe threshold.
     */
    @JvmField var trackingMarginX: Int = 10
    @JvmField var trackingMarginY: Int = 10

    var edgeEffect: EdgeEffect? = null
        private set(value) {
            field = value
        }
        get() = field

    init {
        // The edge glow is optional; a failed allocation leaves it null
        try {
            // The glow is created only when isMemoryClassValid reports false; otherwise edgeEffect
            // stays null and every use is skipped.
            if (!WidgetHelpers.getApp().isMemoryClassValid) {
                edgeEffect = EdgeEffect(context)
            }
        } catch (e: OutOfMemoryError) {
        }
    }

    private val gestureListener = ListGestureListener(this)
    private val gestureDetector = GestureDetector(context, gestureListener).apply {
        // Long presses are turned off so the detector never reports one during a sideways drag.
        setIsLongpressEnabled(false)
    }
    /**
     * One density-independent pixel, rounded up; the icon grows by up to this much as the drag
     * nears the threshold.
     */
    private val shadowWidth: Int
    @JvmField var minimumTouchSize: Int
    @JvmField var startMargin: Int
    /**
     * Horizontal scroll distance in pixels at which a slide counts as past the threshold; 192dp
     * unless the attribute overrides it.
     */
    @JvmField var swipeThreshold: Int
    private var activeTint: Int
    private var inactiveTint: Int
    private var leftBackground: Drawable? = null
    private var rightBackground: Drawable? = null
    private var leftIcon: Drawable? = null
    private var rightIcon: Drawable? = null
    private var trackingDrawable: Drawable? = null
    private lateinit var mFastScroller: FastScroller

    companion object {
        const val NONE = 0
        
        /**
         * Starts tracking the row under a press. Any earlier tracking is ended without
         * confirmation. Nothing happens without a slide listener, or when the touch misses an
         * enabled child. If neither side of the row is selectable, tracking is not turned on.
         * Otherwise, the start points are reset to the touch and tracking begins.
         */
        @JvmStatic
        fun handlePress(view: MpdRecyclerView, e: MotionEvent) {
            if (view.tracking) {
                view.releaseTracking(false)
            }

            val action = view.slideAction ?: return

            val x = e.x
            val y = e.y
            
            // Find the item that was touched
            val ex = Math.ceil(x.toDouble()).toInt()
            val ey = Math.ceil(y.toDouble()).toInt()
            val child = view.findChildViewUnder(ex.toFloat(), ey.toFloat())

            if (child == null || !child.isEnabled) {
                return
            }

            // Check if the touch is within the bounds of the child
            val hitRect = view.obtainRect()
            child.getHitRect(hitRect)
            hitRect.inset(0, 0)

            // The Rect goes back to the pool on both paths so the pool does not run dry.
            if (!hitRect.contains(ex, ey)) {
                view.rectPool.release(hitRect)
                return
            }
            view.rectPool.release(hitRect)
            
            val position = view.getChildViewHolder(child)
            // A child with no holder counts as position -1, which the adapter lookups below
            // receive unchanged.
            view.pressedPosition = position?.position ?: -1

            child.isSelected = false
            view.trackedView = child
            // Height and width are swapped because drawChild draws the glow rotated 90 degrees, so
            // its length runs along the row's height.
            view.edgeEffect?.setSize(child.height, child.width)
            val pos = view.pressedPosition
            val side = SlideSide.Left
            // A missing row or a row that refuses the side leaves that side disabled.
            view.leftEnabled = run {
                val adapter = action.adapter
                val row = adapter.state.getItemAt(pos)
                row?.isSelectable(side) == true
            }

            val side2 = SlideSide.Right
            view.rightEnabled = run {
                val adapter = action.adapter
                val row = adapter.state.getItemAt(pos)
                row?.isSelectable(side2) == true
            }
            if (!view.rightEnabled && !view.leftEnabled) {
                return
            }

            view.trackedView?.isPressed = false
            view.downPoint.set(x, y)
            view.offsetPoint.set(0f, 0f)
            view.lastPoint.set(x, y)
            view.originPoint.set(x, y)
            // Goes through setTracking so ancestors are also told to stop intercepting.
            view.setTracking(true)
        }

        /**
         * Returns the rewinder stored in a view's tag; a tag of another type is logged and treated
         * as absent.
         */
        fun getScrollRewinder(view: View): RecyclerRewinder? {
            val tag = view.getTag(R.id.tag_key_rewinder) ?: return null
            
            return if (tag is RecyclerRewinder) {
                tag
            } else {
                Log.e("MpdRecyclerView", "View tag expected ScrollRewinder but found: ${tag.javaClass.simpleName}")
                null
            }
        }
    }

    private fun setTracking(tracking: Boolean) {
        this.tracking = tracking
        // Keeps ancestors from taking the horizontal drag while a row is tracked, and gives
        // interception back once tracking ends.
        requestDisallowInterceptTouchEvent(tracking);
    }

    /**
     * Fallback icons from layout attributes, used by drawChild only when no slide listener
     * supplies one.
     */
    fun getIconDrawable(side: StatusUpdateEvent): Drawable? {
        return when (side) {
            StatusUpdateEvent.Left -> leftIcon
            StatusUpdateEvent.Right -> rightIcon
        }
    }

    /**
     * Callers hand the rect back with rectPool.release. A new Rect is made when the pool is
     * empty.
     */
    fun obtainRect(): Rect {
        val toss = rectPool.acquire() as Rect?
        return toss ?: Rect()
    }

    /**
     * Changes only when the mode differs, so repeated calls with the same mode do not vibrate
     * again. Inside gives a short vibration if a row is tracked; Outside releases the glow and
     * gives a long vibration.
     */
    fun setSlideMode(mode: SlideMode, direction: StatusUpdateEvent) {
        if (mode == this.slideMode) {
            return
        }

        Objects.toString(mode)
        Objects.toString(direction)

        if (trackedView != null) {
            // Redraws so the pressed background and tint follow the new mode.
            postInvalidate()
        }
        slideMode = mode
        slideDirection = direction

        when (mode) {
            SlideMode.Inside -> {
                if (trackedView != null) 
                {
                    VibrationHelper.vibrateShort(context)
                }
            }
            SlideMode.Outside -> {
                edgeEffect?.onRelease()

                trackedView?.invalidate()
                VibrationHelper.vibrateLong(context)
            }
        }
    }

    /**
     * Ends tracking and animates the tracked row back to zero scroll. saveOffset is stored as the
     * rewinder's scrolling flag, which drawChild uses to keep the icon opaque and anchored during
     * the rewind. Tracking state is reset even when no row is tracked.
     */
    fun releaseTracking(saveOffset: Boolean) {

        val view = trackedView
        if (view != null) {
            edgeEffect?.onRelease()

            var rewinder = MpdRecyclerView.getScrollRewinder(view)
            if (rewinder == null) {
                // The first release for a view stores a new rewinder in its tag so later releases
                // and drawChild find the same one.
                rewinder = RecyclerRewinder(this, view, saveOffset)
                view.setTag(R.id.tag_key_rewinder, rewinder)
            }
            else {
                rewinder.scrolling = saveOffset
                val view = rewinder.view
                val startX = view.scrollX
                val startY = view.scrollY
                // Scrolls from the current offset to zero. For example, scrollX 300 gives
                // startScroll(300, 0, -300, 0, 500).
                rewinder.scroller.startScroll(startX, startY, -startX, -startY, rewinder.recyclerView.scrollDuration)
            }
            // Posted so the rewinder runs on this view's message queue after the current event
            // finishes.
            post(rewinder)

            view.isPressed = false
            view.isSelected = false
            view.clearFocus()
            view.invalidate()

            trackedView = null
        }

        setTracking(false)
        slideMode = null
        slideDirection = null
        pressedPosition = -1
    }

    /**
     * Draws the child normally, then draws the swipe decoration over it while the child is tracked
     * or its rewinder is still scrolling.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val result = super.drawChild(canvas, child, drawingTime)
        val position = getChildAdapterPosition(child)
        val rewinder = MpdRecyclerView.getScrollRewinder(child)
        val rewinding = rewinder != null && !rewinder.scroller.isFinished
        val scrolling = rewinder?.scrolling ?: false
        val tracking = child === trackedView && this.tracking

        if (tracking || rewinding) {
            val sc = canvas.save()
            val viewLeft = child.left
            val viewTop = child.top
            val viewRight = child.right
            val viewBottom = child.bottom
            val viewWidth = viewRight - viewLeft
            val viewHeight = viewBottom - viewTop
            val scrollX = child.scrollX

            // With density 3 the threshold is 576, so scrollX -600 is past it; a confirmed rewind
            // also counts as past it for its whole run.
            val overThreshold = Math.abs(scrollX) >= swipeThreshold || scrolling
            val inside = slideMode == SlideMode.Inside
            val toss = obtainRect()
            val x = (lastPoint.x - originPoint.x).toInt()

            // A leftward drag (negative x) paints only if the left side is enabled, and a
            // rightward one only if the right side is; a zero drag paints nothing.
            if ((leftEnabled && x < 0) || (rightEnabled && x > 0)) {
                val icon: Drawable?
                val background: Drawable?
                val threshold: Int
                // Positive scrollX moves the content left and exposes a strip at the row's right
                // edge; width 1080 and scrollX 300 give the strip 780..1080. The marker sits
                // swipeThreshold in from that edge.
                if (scrollX > 0) 
                {
                    threshold = viewWidth - swipeThreshold
                    icon = if (slideAction == null) getIconDrawable(StatusUpdateEvent.Left) else slideAction!!.getIcon(position, StatusUpdateEvent.Left)
                    toss.set(viewWidth - scrollX, 0, viewWidth, viewHeight)
                    background = leftBackground
                } 
                else 
                {
                    // Zero or negative scrollX exposes the strip from 0 to -scrollX at the row's
                    // left edge, with the marker swipeThreshold in from the left.
                    threshold = swipeThreshold
                    icon = if (slideAction == null) getIconDrawable(StatusUpdateEvent.Right) else slideAction!!.getIcon(position, StatusUpdateEvent.Right)
                    toss.set(0, 0, -scrollX, viewHeight)
                    background = rightBackground
                }

                // Later drawing uses child coordinates; the inner save lets the clip to the strip
                // be removed before the marker is drawn.
                canvas.translate(viewLeft.toFloat(), viewTop.toFloat())
                val clip = canvas.save()
                canvas.clipRect(toss)

                background?.let { background ->
                    background.state = if (overThreshold && inside) {
                        intArrayOf(android.R.attr.state_pressed)
                    } 
                    else {
                        intArrayOf(android.R.attr.state_enabled)
                    }
                    background.bounds = toss
                    background.draw(canvas)
                }
                
                icon?.let { icon ->
                    val bounds = obtainRect()
                    bounds.set(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)

                    // Within shadowWidth of the threshold the icon grows linearly: with
                    // shadowWidth 3, threshold 576 and |scrollX| 575, shadow is (1 - 1/3) * 3 = 2,
                    // so the icon grows 4 px in each dimension; offsetTo puts it back at the
                    // origin for the translate below.
                    if ((overThreshold || (Math.abs(scrollX) > swipeThreshold - shadowWidth)) && inside) {
                        val shadow = 
                            if (overThreshold) {
                                shadowWidth
                            }
                            else {
                                ((1f - (swipeThreshold - Math.abs(scrollX)).toFloat() / shadowWidth) * shadowWidth).toInt()
                            }
                        bounds.inset(-shadow, -shadow)
                        bounds.offsetTo(0, 0)
                    }

                    // During a confirmed rewind the icon is centred in a threshold-wide zone at
                    // the strip's inner edge, so it moves with the content. While dragging it
                    // stays centred in the threshold-wide zone at the row's outer edge. It is
                    // always centred vertically.
                    if (scrolling) {
                        if (scrollX > 0) {
                            canvas.translate(
                                (swipeThreshold - bounds.width()) / 2f + toss.left.toFloat(),
                                (toss.height() - bounds.height()) / 2f
                            )
                        } 
                        else {
                            canvas.translate(
                                toss.right.toFloat() - ((bounds.width() + swipeThreshold) / 2f),
                                (toss.height() - bounds.height()) / 2f
                            )
                        }
                    } 
                    else {
                        if (scrollX > 0) {
                            canvas.translate(
                                toss.right.toFloat() - ((bounds.width() + swipeThreshold) / 2f),
                                (toss.height() - bounds.height()) / 2f
                            )
                        }
                        else {
                            canvas.translate(
                                (swipeThreshold - bounds.width()) / 2f + toss.left.toFloat(),
                                (toss.height() - bounds.height()) / 2f
                            );
                        }
                    }

                    if ((overThreshold && inside) || scrolling) {
                        icon.alpha = 255
                    } else {
                        val relative = Math.abs(scrollX)
                        // Alpha rises with the square of the distance: threshold 576 and |scrollX|
                        // 288 inside give 188 * 0.25 = 47. Outside, the distance is capped at 0.8
                        // of the threshold, so alpha stops near 120.
                        val alpha = (if (inside) relative else min(relative.toDouble(), 0.8 * swipeThreshold).toInt());
                        icon.alpha = (188 * (alpha * alpha / (swipeThreshold * swipeThreshold).toFloat())).toInt()
                    }

                    icon.bounds = bounds
                    icon.setTint(if (inside) activeTint else inactiveTint)
                    icon.draw(canvas)
                    rectPool.release(bounds)
                }

                // The clip is removed so the marker can be drawn outside the exposed strip.
                canvas.restoreToCount(clip)
                // The marker is a full-height line at the threshold, shown only while dragging
                // short of it.
                if (tracking && !overThreshold && scrollX != 0) {
                    trackingDrawable?.let {
                        val bounds = obtainRect()
                        bounds.set(
                            threshold - it.intrinsicWidth / 2,
                            0,
                            threshold + it.intrinsicWidth / 2,
                            viewHeight
                        )
                        it.bounds = bounds
                        it.draw(canvas)
                        rectPool.release(bounds)
                    }
                }
                // Undoes the translate to child coordinates; the glow is placed in this view's
                // coordinates.
                canvas.restoreToCount(sc)

                // Edge effects
                val n = canvas.save()
                if (inside) {
                    // Drag as a fraction of row width, negated for Left and clamped to -1..1. With
                    // width 1080 and a 540 px drag to the Right, the pull is 0.5.
                    var x = lastPoint.x - originPoint.x
                    x = if (slideDirection == StatusUpdateEvent.Left) -x else x
                    x = MathUtils.clamp(x / viewWidth, -1f, 1f)

                    // The finger's vertical position in the row, flipped for Right and clamped to
                    // 0..1, becomes the glow's displacement along its rotated length.
                    var y = Math.abs(lastPoint.y - viewTop.toFloat())
                    y = if (slideDirection == StatusUpdateEvent.Left) y else viewHeight - y
                    y = MathUtils.clamp(y / viewHeight, 0f, 1f)

                    edgeEffect?.onPull(x, y)
                } else {
                    edgeEffect?.onRelease()
                }

                edgeEffect?.takeIf { !it.isFinished }?.let {
                    // Rotating -90 at the bottom-left lays the glow along the row's left edge for
                    // Right; rotating 90 at the top-right lays it along the right edge for Left.
                    if (slideDirection == StatusUpdateEvent.Right) {
                        canvas.translate(viewLeft.toFloat(), (viewTop + viewHeight).toFloat())
                        canvas.rotate(-90f)
                    } else {
                        canvas.translate((viewLeft + viewWidth).toFloat(), viewTop.toFloat())
                        canvas.rotate(90f)
                    }
                    // draw returns true while the glow still animates, so another frame is
                    // requested.
                    if (it.draw(canvas)) {
                        postInvalidate()
                    }
                }

                canvas.restoreToCount(n)
            }

            rectPool.release(toss)
        }

        return result
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MpdRecyclerView)
        
        // Defaults scale with density. At density 2.0: shadow 2, minimum touch 96, threshold 384.
        val density = context.resources.displayMetrics.density
        shadowWidth = Math.ceil(1.0 * density).toInt()
        minimumTouchSize = Math.ceil(48.0 * density).toInt()
        startMargin = Math.ceil(0.0 * density).toInt()
        swipeThreshold = Math.ceil(192.0 * density).toInt()
        activeTint = Color.BLACK
        inactiveTint = Color.DKGRAY

        // Only attributes set in the layout or style are visited, so the defaults above stay for
        // the rest.
        val count = array.indexCount
        var i = 0
        while (i < count) {
            val index = array.getIndex(i)
            // Each branch matches a position in R.styleable.MpdRecyclerView, so reordering its attributes
            // changes which attribute each branch reads.
            when (index) {
                0 -> {
                    inactiveTint = array.getColor(index, Color.DKGRAY)
                }
                1 -> {
                    activeTint = array.getColor(index, Color.BLACK)
                }
                2 -> {
                    swipeThreshold = array.getDimensionPixelOffset(index, swipeThreshold)
                }
                3 -> {
                    array.getResourceId(index, 0).let {
                        if (it != 0) {
                            // Mutated so tint and alpha changes in drawChild do not reach other
                            // users of the same drawable.
                            leftIcon = StreamUtils.loadDrawable(context, it)?.mutate()
                        }
                    }
                }
                4 -> {
                    array.getResourceId(index, 0).let {
                        if (it != 0) {
                            rightIcon = StreamUtils.loadDrawable(context, it)?.mutate()
                        }
                    }
                }
                5 -> {
                    array.getResourceId(index, 0).let {
                        if (it != 0) {
                            leftBackground = StreamUtils.loadDrawable(context, it)?.mutate()
                        }
                    }
                }
                6 -> {
                    leftEnabled = array.getBoolean(index, true)
                }
                7 -> {
                    array.getResourceId(index, 0).let {
                        if (it != 0) {
                            rightBackground = StreamUtils.loadDrawable(context, it)?.mutate()
                        }
                    }
                }
                8 -> {
                    rightEnabled = array.getBoolean(index, true)
                }
                9 -> {
                    startMargin = array.getDimensionPixelSize(index, startMargin)
                }
                10 -> {
                    scrollDuration = array.getInt(index, 500)
                }
                11 -> {
                    minimumTouchSize = array.getDimensionPixelSize(index, minimumTouchSize)
                }
                12 -> {
                    val id = array.getResourceId(index, 0)
                    if (id != 0) {
                        trackingDrawable = AppUtils.tintedDrawableFromAttr(context, id, R.attr.appIconColorDisabled)
                    }
                }
            }
            i++
        }

        array.recycle()
        mFastScroller = FastScroller(this, WidgetHelpers.getClient())
        // With threshold 384 the up-slop is 768 px horizontally and 192 px vertically.
        setTrackingMarginX(UiUtils.roundFloatToInt(2f * swipeThreshold))
        setTrackingMarginY(UiUtils.roundFloatToInt(swipeThreshold / 2f))
    }

    /**
     * Returns the current scroller, which onAttachedToWindow may have replaced.
     */
    val fastScroller: FastScroller
        get() = mFastScroller

    // mRecycler is private in RecyclerView, so it is read through reflection
    val recycler: RecyclerView.Recycler?
        get() {
            var mRecycler: RecyclerView.Recycler? = null
            try {
                val recyclerField = RecyclerView::class.java.getDeclaredField("mRecycler")
                if (!recyclerField.isAccessible) {
                    recyclerField.isAccessible = true
                    val recyclerValue = recyclerField[this]
                    if (recyclerValue is RecyclerView.Recycler) {
                        mRecycler = recyclerValue
                    }
                }
            } catch (e: Exception) {
                // Any reflection failure becomes an unchecked exception, so callers get no null
                // for that case.
                throw RuntimeException("failed to make mRecycler accessible", e)
            }
            Objects.toString(mRecycler)
            return mRecycler
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A scroller released at an earlier detach is taken off and made again for this view,
        // with the same binding.
        if (mFastScroller.recyclerView == null) {
            removeItemDecoration(mFastScroller)
            removeOnItemTouchListener(mFastScroller)
            removeOnLayoutChangeListener(mFastScroller)
            mFastScroller = FastScroller(this, WidgetHelpers.getClient()).also { it.binding = mFastScroller.binding }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Subscriptions are dropped so nothing updates a detached scroller; the null recyclerView
        // triggers the rebuild on the next attach.
        mFastScroller.subscriptions.clear()
        mFastScroller.recyclerView = null

    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val rect = ViewUtils.tempRect
        val x = event.getX(event.actionIndex).toInt()
        val y = event.getY(event.actionIndex).toInt()
        var foundChild: View? = null

        for (i in 0 until getChildCount()) {
            val child = getChildAt(i)
            child.getHitRect(ViewUtils.tempRect)
            if (ViewUtils.tempRect.contains(x, y)) {
                foundChild = child
                break
            }
        }
        
        Objects.toString(foundChild)
        event.toString()

        // Down and cancel end tracking without confirming. Up confirms only inside the tracked
        // row's hit rect widened by the tracking margins; with margins 768/192, an up up to 192 px
        // above the row still confirms.
        val down = event.action == MotionEvent.ACTION_DOWN
        val up = event.action == MotionEvent.ACTION_UP
        val cancel = event.action == MotionEvent.ACTION_CANCEL
        if (up || cancel || down) {
            if (tracking) {
                if (!up) 
                {
                    releaseTracking(false)
                }
                else {
                    var insideRect = false
                    val tracked = trackedView
                    if (tracked != null) {
                        val xOrigin = event.x.toInt()
                        val yOrigin = event.y.toInt()
                        val xSlop = trackingMarginX
                        val ySlop = trackingMarginY
                        val childRect = obtainRect()
                        tracked.getHitRect(childRect)
                        childRect.inset(-xSlop, -ySlop)
                        insideRect = childRect.contains(xOrigin, yOrigin)
                        rectPool.release(childRect)
                    }

                    if (insideRect) {
                        confirmSlide()
                    } else {
                        releaseTracking(false)
                    }
                }
                // Rewritten to CANCEL so the detector and RecyclerView treat the end of a tracked
                // gesture as cancelled, not as a tap or fling.
                event.action = MotionEvent.ACTION_CANCEL
            }
            gestureListener?.let { listener ->
                (listener.view as MpdRecyclerView).getWidth()
                // Resets the listener's axis decision so each gesture starts fresh.
                listener.axisUndecided = false
                listener.scrollEnabled = false
            }
        }

        gestureDetector?.onTouchEvent(event)

        event.toString()
        // Intercepts for as long as tracking lasts, taking the stream away from the children.
        return tracking || super.onInterceptTouchEvent(event)
    }

    /**
     * Mirrors onInterceptTouchEvent for events delivered to this view. While tracking,
     * RecyclerView's own handling is skipped so the list does not scroll.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val down = event.action == MotionEvent.ACTION_DOWN
        val up = event.action == MotionEvent.ACTION_UP
        val cancel = event.action == MotionEvent.ACTION_CANCEL
        if (up || cancel || down) {
            if (tracking) {
                if (!up) {
                    releaseTracking(false)
                }
                else {
                    var insideView = false
                    val pressed = trackedView
                    if (pressed != null) {
                        val xOrigin = event.x.toInt()
                        val yOrigin = event.y.toInt()
                        val xSlop = trackingMarginX
                        val ySlop = trackingMarginY
                        val childRect = obtainRect()
                        pressed.getHitRect(childRect)
                        childRect.inset(-xSlop, -ySlop)
                        insideView = childRect.contains(xOrigin, yOrigin)
                        rectPool.release(childRect)
                    }

                    if (insideView) {
                        confirmSlide()
                    } else {
                        releaseTracking(false)
                    }
                }
                event.action = MotionEvent.ACTION_CANCEL
            }
            gestureListener?.let { listener ->
                (listener.view as MpdRecyclerView).getWidth()
                listener.axisUndecided = false
                listener.scrollEnabled = false
            }
        }
        gestureDetector?.onTouchEvent(event)

        event.toString()

        return if (tracking) {
            true
        } 
        else {
            val result = super.onTouchEvent(event)
            event.action
            result;
        }
    }

    /**
     * A listener must be set, or handlePress never starts tracking.
     */
    fun setOnListItemSlideAction(onListItemSlideAction: SlideListener?) {
        slideAction = onListItemSlideAction
    }

    fun setTrackingMarginX(trackingMarginX: Int) {
        this.trackingMarginX = trackingMarginX
    }

    fun setTrackingMarginY(trackingMarginY: Int) {
        this.trackingMarginY = trackingMarginY
    }

    /**
     * Runs the row's action only when the drag ended in Inside mode with a known direction and a
     * row at the pressed position. The direction is mapped to SlideSide by ordinal, so both enums
     * must list their sides in the same order. Tracking is always released afterwards, with the
     * rewinder told whether the slide was confirmed.
     */
    fun confirmSlide() {
        if (tracking) {
            val dragging = (slideMode == SlideMode.Inside)
            if (dragging) {
                slideDirection?.let { side ->
                    side.toString()
                    slideAction?.let {
                        val position = pressedPosition
                        val adapter = it.adapter
                        adapter.state.getItemAt(position)?.let { row ->
                            val fragment = it.fragment as TagRecyclerFragment
                            val binding = fragment.screenState
                                ?: throw Errors.stateError("i1", "not created yet", "not created yet")
                            row.bindRow(binding.listener, SlideSide.values()[side.ordinal])
                        }
                    }
                }
            }
            releaseTracking(dragging)
        }
    }

}
