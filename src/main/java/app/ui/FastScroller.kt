/*
 * Draws a vertical and a horizontal scrollbar over a RecyclerView and lets the user drag either
 * thumb to scroll. Scroll and layout callbacks feed updateScrollbar, which sizes and places the
 * thumbs; onDrawOver paints them with an alpha driven by fadeAnimator. Touch events move
 * scrollState between hidden, visible and dragging, and setScrollState schedules hideTask on the
 * recycler view and calls setDragging, which toggles a FastScrollIndex overlay on the hosting
 * TagRecyclerFragment. Nothing is measured until onLayoutChange has set laidOut, and animState
 * decides whether anything is drawn at all.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import app.callbacks.PreferenceListener
import app.callbacks.TaskRunnable
import app.config.AppSettings
import app.config.ListenerList
import app.ui2.FastScrollIndex
import app.ui2.TagRecyclerFragment
import app.ui3.RecyclerScrollWatcher
import app.ui4.UiUtils
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.StateRecyclerView
import kotlin.math.abs

class FastScroller(recyclerView: StateRecyclerView, prefs: AppSettings) : ItemDecoration(), OnItemTouchListener,
	OnLayoutChangeListener {

	/**
	 * Holds the preference subscription for the always-show setting; attachToRecyclerView clears
	 * it when a different view was attached.
	 */
	val subscriptions = ListenerList()
	/**
	 * Set from outside; setDragging only acts when it is non-null.
	 */
	@JvmField
	var binding: RecyclerScrollWatcher? = null
	/**
	 * Only a real move (non-zero dx or dy) counts as a change that may reveal the scrollbar.
	 */
	private val recyclerScrollListener = object : OnScrollListener() {
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			val offsetX = recyclerView.computeHorizontalScrollOffset()
			val offsetY = recyclerView.computeVerticalScrollOffset()
			updateScrollbar(offsetX, dx != 0 || dy != 0, offsetY)
		}
	}

	var laidOut: Boolean = false

	/**
	 * Read once at construction; when true, setScrollState never posts hideTask.
	 */
	var alwaysShow = prefs.prefs.getBoolean(prefs.keys.alwaysShowFastScroller, false)
	private val verticalThumb = ContextCompat.getDrawable(
		recyclerView.context,
		R.drawable.recycler_vertical_thumb_drawable
	) as StateListDrawable
	private val verticalTrack = ContextCompat.getDrawable(
		recyclerView.context,
		R.drawable.recycler_vertical_line_drawable
	)!!
	/**
	 * The horizontal bar reuses the same drawable objects, so alpha and pressed state set on the
	 * vertical ones apply to both.
	 */
	private val horizontalThumb = verticalThumb
	private val horizontalTrack = verticalTrack

	private val touchThickness: Int
	private val minimumRange: Int
	private val margin: Int
	private val minimumExtent: Int
	private val verticalThumbWidth: Int
	private val verticalTrackWidth: Int
	private val horizontalThumbHeight: Int
	private val horizontalTrackHeight: Int
	var recyclerView: RecyclerView? = null
	private var verticalThumbHeight = 0
	private var verticalThumbCenterY = 0
	private var horizontalThumbWidth = 0
	private var horizontalThumbCenterX = 0
	private var recyclerWidth = 0
	private var recyclerHeight = 0
	private var verticalScrollable = false
	private var horizontalScrollable = false
	private var scrollState = if (alwaysShow) STATE_VISIBLE else STATE_HIDDEN
	private var dragAxis = 0
	private var dragStart = 0f
	private val fadeAnimator = ValueAnimator.ofFloat(0f, 1f)
	private var animState = AnimState.OFF
	/**
	 * Start and end x of the horizontal drag window, filled by updateRange.
	 */
	private val range = IntArray(2)
	private val hitRect = Rect()
	private val hideTask = TaskRunnable(SCROLL_HIDE_TASK, this)

	init {
		subscriptions.addListener(
			prefs.createPreference(
				prefs.keys.alwaysShowFastScroller,
				PreferenceListener(2, this, prefs)
			)
		)
		val resources = recyclerView.resources
		val defaultThickness = resources.getDimensionPixelSize(R.dimen.fast_scroller_default_thickness)
		touchThickness = resources.getDimensionPixelSize(R.dimen.fast_scroller_default_thickness_for_touch)
		minimumRange = resources.getDimensionPixelSize(R.dimen.fast_scroller_minimum_range)
		margin = resources.getDimensionPixelOffset(R.dimen.fast_scroller_margin)
		minimumExtent = resources.getDimensionPixelSize(R.dimen.fast_scroller_minimum_extent)
		// Each thickness is at least the default dimension, widened if the drawable is larger.
		verticalThumbWidth = defaultThickness.coerceAtLeast(horizontalThumb.intrinsicWidth)
		verticalTrackWidth = defaultThickness.coerceAtLeast(
			horizontalTrack.intrinsicWidth
		)
		horizontalThumbHeight =
			defaultThickness.coerceAtLeast(
				horizontalThumb.intrinsicWidth
			)
		horizontalTrackHeight =
			defaultThickness.coerceAtLeast(
				horizontalTrack.intrinsicWidth
			)
		verticalThumb.alpha = 255
		verticalTrack.alpha = 255
		fadeAnimator.addListener(object : AnimatorListenerAdapter() {
			// Only the exact end values settle the state; a cancel mid-fade leaves animState as
			// the caller set it.
			override fun onAnimationEnd(animation: Animator) {
				when (fadeAnimator.animatedValue) {
					0f -> {
						animState = AnimState.OFF
					}

					1f -> {
						animState = AnimState.ON
					}
				}
			}
		})
		// Maps the animator's 0..1 value to 0..255 alpha and redraws so the fade is visible.
		fadeAnimator.addUpdateListener { valueAnimator: ValueAnimator? ->
			val alpha = ((fadeAnimator.animatedValue as Float) * 255).toInt()
			verticalThumb.alpha = alpha
			verticalTrack.alpha = alpha
			recyclerView.invalidate()
		}
		attachToRecyclerView(recyclerView)
	}

	@Suppress("MemberVisibilityCanBePrivate")
	private fun attachToRecyclerView(recyclerView: StateRecyclerView) {
		val current = this.recyclerView
		if (current !== recyclerView) {
			if (current != null) {
				if (current === this.recyclerView) {
					subscriptions.clearListeners()
					this.recyclerView = null
				} else {
					Log.w("t2", "detach called with recycler view not owned by this")
				}
			}

			val previous = this.recyclerView
			if (previous != null) {
				previous.removeItemDecoration(this)
				previous.removeOnItemTouchListener(this)
				previous.removeOnLayoutChangeListener(this)
				previous.removeOnScrollListener(recyclerScrollListener)
			}
			this.recyclerView?.removeCallbacks(hideTask)

			// Registers as decoration, touch listener, layout listener and scroll listener so
			// drawing, dragging and measuring all run through this object.
			this.recyclerView = recyclerView
			recyclerView.requestLayout()
			recyclerView.addOnLayoutChangeListener(this)
			recyclerView.addItemDecoration(this)
			recyclerView.addOnItemTouchListener(this)
			recyclerView.addOnScrollListener(recyclerScrollListener)
			recyclerWidth = recyclerView.width
			recyclerHeight = recyclerView.height
			recyclerView.requestLayout()
		}
	}

	/**
	 * Returning true routes the rest of the gesture to onTouchEvent; while dragging every event is
	 * taken. When a point lies on both thumbs the horizontal one wins, and only a horizontal drag
	 * records dragStart.
	 */
	override fun onInterceptTouchEvent(view: RecyclerView, ev: MotionEvent): Boolean {
		if (scrollState == STATE_DRAGGING) {
			return true
		} else if (scrollState == STATE_VISIBLE) {
			val foundVerticalThumb = isPointOnVerticalThumb(ev.x, ev.y)
			val foundHorizontalThumb = isPointOnHorizontalThumb(ev.x, ev.y)
			if (ev.action == MotionEvent.ACTION_DOWN && (foundVerticalThumb || foundHorizontalThumb)) {
				if (foundHorizontalThumb) {
					dragAxis = AXIS_HORIZONTAL
					dragStart = ev.x.toInt().toFloat()
				} else {
					dragAxis = AXIS_VERTICAL
				}
				setScrollState(STATE_DRAGGING)
				return true
			}
		}
		return false
	}

	override fun onTouchEvent(view: RecyclerView, me: MotionEvent) {
		if (scrollState != STATE_HIDDEN) {
			if (me.action == MotionEvent.ACTION_DOWN) {
				val foundVerticalThumb = isPointOnVerticalThumb(me.x, me.y)
				val foundHorizontalThumb = isPointOnHorizontalThumb(me.x, me.y)
				if (foundVerticalThumb || foundHorizontalThumb) {
					if (foundHorizontalThumb) {
						dragAxis = AXIS_HORIZONTAL
						dragStart = me.x.toInt().toFloat()
					} else {
						dragAxis = AXIS_VERTICAL
					}
					setScrollState(STATE_DRAGGING)
					return
				}
			} else if (me.action == MotionEvent.ACTION_UP && scrollState == STATE_DRAGGING) {
				dragStart = 0f
				setScrollState(STATE_VISIBLE)
				dragAxis = AXIS_NONE
			} else if (me.action == MotionEvent.ACTION_MOVE && scrollState == STATE_DRAGGING) {
				fadeIn()
				if (dragAxis == AXIS_HORIZONTAL) {
					val x = me.x
					updateRange()
					// Moves within 2 px of the thumb centre are ignored to avoid jitter.
					if (abs(horizontalThumbCenterX - x) < 2.0f) {
						// do nothing
					} else if (recyclerView != null) {
						val delta = dragStart
						val mRange = recyclerView!!.computeHorizontalScrollRange()
						val mOffset = recyclerView!!.computeHorizontalScrollOffset()
						// Drag distance is scaled from the window to the scrollable width: width
						// 1000 and margin 20 give a 960 px window; range 3000 gives scrollRange
						// 2000; a 48 px move scrolls 48/960*2000 = 100 px. A move that would land
						// outside 0 until scrollRange scrolls nothing.
						val sDragWindow = range[1] - range[0]
						val scrollPixels = if (sDragWindow != 0) {
							val scrollRange = mRange - recyclerWidth
							val dragRange = sDragWindow.toFloat()
							val dragIndex = (x - delta)
							val pixels = (dragIndex / dragRange * scrollRange).toInt()
							val newPos = mOffset + pixels
							if (newPos < 0 || newPos >= scrollRange) 0 else pixels
						} else {
							0
						}

						if (scrollPixels != 0) {
							recyclerView!!.scrollBy(scrollPixels, 0)
						}

						// Resetting dragStart makes each move relative to the previous one.
						dragStart = x
					}
				}

				if (dragAxis == AXIS_VERTICAL) {
					var y = me.y
					if (recyclerView != null) {
						val adapter = recyclerView!!.adapter
						if (adapter != null) {
							val count = adapter.itemCount
							// y is clamped to the band a half-thumb inside the margins and mapped
							// to an adapter position: height 1000, margin 20, thumb 100 give band
							// 70..930, so y 500 is 0.5 and, with 200 items, position 100. A result
							// equal to count is clamped to the last item.
							val extent = UiUtils.roundFloatToInt(verticalThumbHeight / 2.0f)
							val startY = margin + extent
							val endY = recyclerHeight - margin - extent
							val dragPadding = startY.toFloat()
							if (y < dragPadding) {
								y = dragPadding
							} else if (y > endY.toFloat()) {
								y = endY.toFloat()
							}
							val percentage = (y - dragPadding) / (endY - startY)
							val placeInList = UiUtils.roundFloatToInt(percentage * count)
							recyclerView?.scrollToPosition(if (placeInList < count) placeInList else count - 1)
						}
					}
				}
			}
		}
	}

	override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
	}

	override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		// A size change resets the cached size and hides the bar, skipping this frame so stale
		// thumb geometry is not drawn.
		if (recyclerWidth != parent.width || recyclerHeight != parent.height) {
			recyclerWidth = parent.width
			recyclerHeight = parent.height
			setScrollState(STATE_HIDDEN)
			return
		}

		if (animState == AnimState.OFF) {
			return
		}

		// When the view does not clip to padding, the track is shortened by the top and bottom
		// padding.
		if (verticalScrollable) {
			val xOffset = recyclerWidth - verticalThumbWidth
			val yOffset = verticalThumbCenterY - verticalThumbHeight / 2
			verticalThumb.setBounds(0, 0, verticalThumbWidth, verticalThumbHeight)
			val bottomPadding: Int
			val thumbSpaceHeight: Int
			val rtl: Boolean
			if (recyclerView != null && !recyclerView!!.clipToPadding) {
				bottomPadding = recyclerView!!.paddingBottom + recyclerView!!.paddingTop
			} else {
				bottomPadding = 0
			}
			thumbSpaceHeight = recyclerHeight - bottomPadding
			verticalTrack.setBounds(0, 0, verticalTrackWidth, thumbSpaceHeight)
			rtl = (recyclerView?.layoutDirection == View.LAYOUT_DIRECTION_RTL)
			// In RTL the track sits at the left edge and the thumb is mirrored with scale(-1, 1)
			// after shifting by its width, so it still covers 0..width; every translate and scale
			// is undone so later drawing sees the original canvas.
			if (rtl) {
				verticalTrack.draw(canvas)
				canvas.translate(verticalThumbWidth.toFloat(), yOffset.toFloat())
				canvas.scale(-1f, 1f)
				verticalThumb.draw(canvas)
				canvas.scale(-1f, 1f)
				canvas.translate(-verticalThumbWidth.toFloat(), -yOffset.toFloat())
			} else {
				canvas.translate(xOffset.toFloat(), 0f)
				verticalTrack.draw(canvas)
				canvas.translate(0f, yOffset.toFloat())
				verticalThumb.draw(canvas)
				canvas.translate(-xOffset.toFloat(), -yOffset.toFloat())
			}
		}

		// The horizontal track spans the full width along the bottom edge, with the thumb offset
		// by its centre minus half its width.
		if (horizontalScrollable) {
			val thumbSpaceHeight = recyclerHeight
			val xOffset = horizontalThumbCenterX - horizontalThumbWidth / 2
			val yOffset = thumbSpaceHeight - horizontalThumbHeight
			horizontalThumb.setBounds(0, 0, horizontalThumbWidth, horizontalThumbHeight)
			horizontalTrack.setBounds(0, 0, recyclerWidth, horizontalTrackHeight)
			canvas.translate(0f, yOffset.toFloat())
			horizontalTrack.draw(canvas)
			canvas.translate(xOffset.toFloat(), 0f)
			horizontalThumb.draw(canvas)
			canvas.translate(-xOffset.toFloat(), -yOffset.toFloat())
		}
	}

	private fun updateRange() {
		range[0] = margin
		range[1] = recyclerWidth - margin
	}

	/**
	 * Starts from the current animated value, so reversing a fade-out continues from the visible
	 * alpha instead of jumping.
	 */
	private fun animFadeIn() {
		animState = AnimState.ANIM_ON
		fadeAnimator.setFloatValues(fadeAnimator.animatedValue as Float, 1f)
		fadeAnimator.duration = FADE_DURATION_MILLIS.toLong()
		fadeAnimator.startDelay = 0L
		fadeAnimator.start()
	}

	/**
	 * Only a fully hidden or fading-out bar starts a fade-in; calls while on or fading in do
	 * nothing.
	 */
	fun fadeIn() {
		when (animState) {
			AnimState.ANIM_OFF -> {
				fadeAnimator.cancel()
				animFadeIn()
			}

			AnimState.OFF -> animFadeIn()
			AnimState.ON, AnimState.ANIM_ON -> {}
		}
	}

	/**
	 * Fades to 0 over the given duration from whatever alpha is showing; an already fading-out or
	 * off bar is left alone.
	 */
	fun fadeOut(duration: Int) {
		when (animState) {
			AnimState.ON -> {
				animState = AnimState.ANIM_OFF
				fadeAnimator.setFloatValues(fadeAnimator.animatedValue as Float, 0f)
				fadeAnimator.duration = duration.toLong()
				fadeAnimator.start()
			}

			AnimState.ANIM_ON -> {
				fadeAnimator.cancel()
				animState = AnimState.ANIM_OFF
				fadeAnimator.setFloatValues(fadeAnimator.animatedValue as Float, 0f)
				fadeAnimator.duration = duration.toLong()
				fadeAnimator.start()
			}

			AnimState.ANIM_OFF, AnimState.OFF -> {}
		}
	}

	/**
	 * Entering drag marks the thumb pressed and cancels a pending hide. Any state but hidden fades
	 * the bar in, while hidden only invalidates. Leaving a drag re-posts hideTask after 1200 ms
	 * and becoming visible after 1500 ms, both skipped when alwaysShow. setDragging runs only on
	 * transitions into or out of dragging, and scrollState is updated last so these checks compare
	 * against the old state.
	 */
	fun setScrollState(newState: Int) {
		val er = Throwable()
		if (newState == STATE_DRAGGING && scrollState != STATE_DRAGGING) {
			verticalThumb.state = PRESSED_STATE_SET
			recyclerView?.removeCallbacks(hideTask)
		}

		if (newState == STATE_HIDDEN) {
			recyclerView?.invalidate()
		} else {
			fadeIn()
		}

		if (scrollState == STATE_DRAGGING && newState != STATE_DRAGGING) {
			verticalThumb.state = EMPTY_STATE_SET
			recyclerView?.removeCallbacks(hideTask)
			if (!alwaysShow) {
				recyclerView?.postDelayed(hideTask, AUTO_SHOW_MS.toLong())
			}
		} else if (newState == STATE_VISIBLE) {
			recyclerView?.removeCallbacks(hideTask)
			if (!alwaysShow) {
				recyclerView?.postDelayed(hideTask, AUTO_HIDE_MS.toLong())
			}
		}

		if (scrollState == STATE_DRAGGING && newState != STATE_DRAGGING) {
			setDragging(false)
		} else if (scrollState != STATE_DRAGGING && newState == STATE_DRAGGING) {
			setDragging(true)
		}

		scrollState = newState
	}

	fun setDragging(dragging: Boolean) {
		// The fragment is cast to TagRecyclerFragment, so another host type throws. The index
		// overlay appears only while dragging with headers shown and no group-by tag, is created
		// once while pendingCallback is null, and is faded out and dropped once those conditions
		// fail.
		binding?.let { b ->
			b.flinging = dragging
			b.updater.schedule()
			b.dialogHost?.let { p ->
				val tf = p.fragment as TagRecyclerFragment
				if (tf.isResumed) {
					tf.connection?.let { conn ->
						tf.recyclerView?.let { recyclerView ->
							val listInfo = tf.requireListObject()
							val showIndex =
								dragging and (tf.showHeaders && listInfo.currentEffectiveGroupByTag == null)
							if (showIndex && tf.pendingCallback == null) {
								val items = tf.getItemsFor(conn)
								// Without a ViewGroup parent no overlay is created and
								// pendingCallback stays null.
								val parent = recyclerView.parent as? ViewGroup
								tf.pendingCallback =
									if (parent == null) null else FastScrollIndex(
										parent,
										recyclerView,
										items
									)
								return
							}
							if (!showIndex) {
								tf.pendingCallback?.fadeOut()
								tf.pendingCallback = null
							}
						}
					}
				}
			}
		}
	}

	fun updateScrollbar(horizontalOffset: Int, changed: Boolean, verticalOffset: Int) {
		if (!laidOut) {
			return
		}

		if (recyclerView == null) {
			return
		}

		// When the view does not clip to padding, the padding is taken from the space the thumb
		// can travel.
		val verticalRange0 = recyclerView!!.computeVerticalScrollRange()
		val thumbSpaceHeight: Int
		val effectiveVerticalRange: Int

		thumbSpaceHeight =
			recyclerHeight - if (recyclerView == null || recyclerView!!.clipToPadding) {
				0
			} else {
				recyclerView!!.paddingBottom + recyclerView!!.paddingTop
			}

		effectiveVerticalRange = verticalRange0 - thumbSpaceHeight
		// A bar is scrollable only when content exceeds the view and the view is at least
		// minimumRange long.
		verticalScrollable = effectiveVerticalRange > 0 && recyclerHeight >= minimumRange

		val horizontalRange0 = recyclerView!!.computeHorizontalScrollRange()
		val effectiveHorizontalRange = horizontalRange0 - recyclerWidth
		horizontalScrollable = effectiveHorizontalRange > 0 && recyclerWidth >= minimumRange

		if (!verticalScrollable && !horizontalScrollable) {
			if (scrollState != STATE_HIDDEN) {
				setScrollState(STATE_HIDDEN)
			}

			return
		}

		// Thumb length is max(minimumExtent, space*space/range), capped at space: space 1000 and
		// range 4000 give 250. The centre follows offset/effectiveRange: offset 1500 of 3000 gives
		// 0.5*(1000-250)+125 = 500.
		val length = minimumExtent
		if (verticalScrollable) {
			val offsetScale = verticalOffset.toFloat() / effectiveVerticalRange
			val horizSpace = thumbSpaceHeight.toFloat()
			var length0 = length.toFloat()
			val ratio = horizSpace / verticalRange0
			val minLength = horizSpace * ratio
			if (length0 < minLength) {
				length0 = minLength
			}
			if (horizSpace > length0) {
				verticalThumbHeight = length0.toInt()
			} else {
				verticalThumbHeight = horizSpace.toInt()
			}
			verticalThumbCenterY =
				(offsetScale * (horizSpace - verticalThumbHeight) + verticalThumbHeight / 2f).toInt()
		}

		if (horizontalScrollable) {

			val horizSpace = recyclerWidth.toFloat()
			val rangeScale = horizontalRange0.toFloat()
			// Centre is (width/2 + offset)*width/range and length at least width*width/range:
			// width 1000, range 3000, offset 0 give centre 333 and width 333, so the thumb spans
			// about 0..333.
			horizontalThumbCenterX = ((horizSpace / 2.0f + horizontalOffset) * horizSpace / rangeScale).toInt()

			var length0 = length.toFloat()

			val ratio3 = recyclerWidth * recyclerWidth / rangeScale
			if (length0 < ratio3) {
				length0 = ratio3
			}
			horizontalThumbWidth = if (horizSpace > length0) {
				length0.toInt()
			} else {
				horizSpace.toInt()
			}
		}

		// Only a real scroll reveals the bar; layout-driven updates pass false, and a drag in
		// progress is left as it is.
		if ((scrollState == STATE_HIDDEN || scrollState == STATE_VISIBLE) && changed) {
			setScrollState(STATE_VISIBLE)
		}
	}

	override fun onLayoutChange(
		v: View, left: Int, top: Int, right: Int, bottom: Int,
		oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
	) {
		if (recyclerView == null) {
			return
		}

		// The first layout enables updateScrollbar; later calls with an unchanged size return
		// before re-measuring.
		laidOut = true

		val width = recyclerView!!.width
		val height = recyclerView!!.height
		if (recyclerHeight == height && recyclerWidth == width) {
			return
		}

		recyclerWidth = width
		recyclerHeight = height
		val offsetX = recyclerView!!.computeHorizontalScrollOffset()
		val offsetY = recyclerView!!.computeVerticalScrollOffset()
		updateScrollbar(offsetX, false, offsetY)

		if (alwaysShow) {
			fadeIn()
		}
	}

	/**
	 * The hit area is the thumb's width and its height plus touchThickness, moved to the bottom
	 * edge.
	 */
	private fun isPointOnHorizontalThumb(x: Float, y: Float): Boolean {
		hitRect.left = UiUtils.roundFloatToInt(horizontalThumbCenterX - horizontalThumbWidth / 2f)
		hitRect.right = UiUtils.roundFloatToInt(horizontalThumbWidth / 2f + horizontalThumbCenterX)
		hitRect.top = 0
		hitRect.bottom = touchThickness + horizontalThumbHeight
		hitRect.offset(0, recyclerHeight - hitRect.height())

		return x >= hitRect.left && x <= hitRect.right && y >= hitRect.top && y <= hitRect.bottom
	}

	/**
	 * The hit area is the thumb's height and its width plus touchThickness, moved to the right
	 * edge unless the view is RTL, where it stays at the left to match the mirrored drawing.
	 */
	private fun isPointOnVerticalThumb(x: Float, y: Float): Boolean {
		hitRect.left = 0
		hitRect.right = verticalThumbWidth + touchThickness
		hitRect.top = UiUtils.roundFloatToInt(verticalThumbCenterY - verticalThumbHeight / 2f)
		hitRect.bottom = UiUtils.roundFloatToInt(verticalThumbHeight / 2f + verticalThumbCenterY)
		if (recyclerView == null || recyclerView!!.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
			hitRect.offset(recyclerWidth - hitRect.width(), 0)
		}
		hitRect.toString()

		return x >= hitRect.left && x <= hitRect.right && y >= hitRect.top && y <= hitRect.bottom
	}

	/**
	 * OFF and ON are settled alpha states; ANIM_ON and ANIM_OFF mark a fade in progress.
	 */
	object AnimState {
		const val OFF: Int = 0
		const val ANIM_ON: Int = 1
		const val ON: Int = 2
		const val ANIM_OFF: Int = 3
	}

	/**
	 * Values for scrollState; AUTO_SHOW_MS is the hide delay after a drag ends, AUTO_HIDE_MS the
	 * delay after a plain scroll.
	 */
	companion object {
		const val STATE_HIDDEN: Int = 0
		const val STATE_VISIBLE: Int = 1
		const val STATE_DRAGGING: Int = 2

		val EMPTY_STATE_SET: IntArray = intArrayOf()
		val PRESSED_STATE_SET: IntArray = intArrayOf(android.R.attr.state_pressed)
		private const val SCROLL_HIDE_TASK = 4
		const val FADE_DURATION_MILLIS: Int = 500
		const val AUTO_HIDE_MS: Int = 1500
		const val AUTO_SHOW_MS = 1200
		private const val AXIS_NONE = 0
		private const val AXIS_HORIZONTAL = 1
		private const val AXIS_VERTICAL = 2
	}
}
