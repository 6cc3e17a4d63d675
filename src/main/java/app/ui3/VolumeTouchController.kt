/*
 * Turns a two-finger vertical drag over the browse activity into MPD volume changes and shows them
 * in a fading overlay. onTouchEvent drives a state machine through changeState. A second finger
 * going down enters TouchDown, which shows the overlay and records the start volume. Moving past a
 * pixel threshold enters Tracking, where each move maps the drag distance to a volume that is sent
 * to the server. Lifting a finger enters TouchUp and fades the overlay out. Once the overlay is
 * fully faded and the state is Idle, onFadeUpdate removes the overlay and the server observer;
 * reset removes them at once.
 */
package app.ui3

import app.config.ConfigUtils
import kotlin.math.roundToInt
import app.ui.TrackingListener
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.math.abs
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.view.VolumeTouchOverlayView

class VolumeTouchController(
    private val activity: MpdBrowseActivity,
    private val mpdServer: MpdServer,
) : TrackingListener {

    private val settings = activity.settings
    /**
     * Registered with the server only while the overlay is up, and isListening tracks that, so add
     * and remove stay paired.
     */
    private val statusListener = ConnectionEventAdapter(this)

    var state = PlayerState.Idle
        private set

    /**
     * Null until the first TouchDown inflates it, and set back to null by reset or by onFadeUpdate
     * after a full fade-out.
     */
    @JvmField var overlay: VolumeTouchOverlayView? = null
    private var animator: AlphaAnimator? = null
    private var isListening = false
    /**
     * False when the server's raw status volume is below zero; in that case drags send no volume
     * changes.
     */
    @JvmField var volumeEnabled = true

    /**
     * pointerId is the finger whose Y is followed, lastY is the reference Y for the drag,
     * startVolume is the volume the drag is measured from, and currentVolume is the last value
     * sent to the server.
     */
    private var pointerId = 0
    private var startVolume = 0
    private var lastY = 0f
    @JvmField var lastVolume = 0
    private var currentVolume = 0

    private val fadeInDuration: Long
    private val fadeOutDuration: Long
    private val fadeOutDelay: Long
    private val touchThreshold: Int

    init {
        val resources = activity.resources
        fadeInDuration = resources.getInteger(R.integer.volume_fade_in_duration).toLong()
        fadeOutDuration = resources.getInteger(R.integer.volume_fade_out_duration).toLong()
        fadeOutDelay = resources.getInteger(R.integer.volume_fade_out_delay).toLong()
        touchThreshold = resources.getDimensionPixelSize(R.dimen.volume_touch_threshold)
    }

    /**
     * Only affects the return value of onTouchEvent: when true, events are not reported as
     * consumed even while the overlay shows.
     */
    var ignoreTouch = false

    /**
     * Returns whether the overlay was already showing before this event, so the event that starts
     * a gesture is not reported as consumed.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // The touch-volume setting defaults to enabled; when it is off or the server is
        // disconnected, any showing overlay fades out and the event passes through.
        if (!mpdServer.isConnected || !settings.prefs.getBoolean(settings.keys.volumeTouchEnabled, true)) {
            changeState(PlayerState.Idle)
            return false
        }
        val wasOverlayVisible = state != PlayerState.Idle && !ignoreTouch
        val action = event.actionMasked
        val pointerCount = event.pointerCount
        when {
            // With one finger, or three or more, only an ACTION_UP during TouchUp ends the
            // gesture; the other states wait.
            pointerCount != 2 -> {
                when (state) {
                    PlayerState.Idle -> {}
                    PlayerState.TouchDown -> {}
                    PlayerState.Tracking -> {}
                    PlayerState.TouchUp -> if (action == MotionEvent.ACTION_UP) {
                        changeState(PlayerState.Idle)
                    }
                }
            }
            else -> when (action) {
                MotionEvent.ACTION_MOVE -> {
                    val pointerIndex = event.findPointerIndex(pointerId)
                    // The followed pointer may have lifted; then the event is ignored.
                    if (pointerIndex < 0 || pointerIndex >= pointerCount) {
                        return wasOverlayVisible
                    }
                    val y = event.getY(pointerIndex)
                    // Positive when the finger moves up, so an upward drag raises the volume.
                    val dy = lastY - y
                    when (state) {
                        PlayerState.Idle -> {}
                        PlayerState.TouchDown -> {
                            // lastY is reset only here and on pointer down, so during Tracking dy
                            // is the total travel from the point where tracking started, not a
                            // per-event step.
                            if (abs(dy.toDouble()) > touchThreshold) {
                                lastY = y
                                changeState(PlayerState.Tracking)
                            }
                        }
                        PlayerState.TouchUp -> {}
                        PlayerState.Tracking -> {
                            val dyInt = dy.roundToInt()
                            if (overlay != null && volumeEnabled) {
                                var touchSensitivity: Int
                                try {
                                    // A missing preference, a parsed value of 0, or a parse
                                    // exception all fall back to 2, the medium sensitivity.
                                    settings.prefs.getString(
                                        settings.keys.volumeTouchSensitivity, null
                                    )?.let {
                                        touchSensitivity = ConfigUtils.parseTouchSensitivity(it)
                                        if (touchSensitivity == 0) {
                                            touchSensitivity = 2
                                        }
                                    } ?: run {
                                        touchSensitivity = 2
                                    }
                                } catch (ex: Exception) {
                                    touchSensitivity = 2
                                }
                                val resources = activity.resources
                                val dragPixels = resources.getDimensionPixelSize(when (touchSensitivity) {
                                    1 -> R.dimen.volume_touch_sensitivity_low
                                    2 -> R.dimen.volume_touch_sensitivity_medium
                                    3 -> R.dimen.volume_touch_sensitivity_high
                                    else -> throw NullPointerException()
                                })
                                // With dragPixels 300, a 60 px upward drag gives 60*100/300 = 20,
                                // so the volume is startVolume + 20.
                                val volumeDelta = ((dyInt * 100).toFloat() / dragPixels).roundToInt()
                                var newVolume = startVolume + volumeDelta
                                // Shift the drag origin at the limits so reversing the drag responds at once
                                if (newVolume > 100) {
                                    val overflow = newVolume - 100
                                    startVolume -= overflow
                                    newVolume = 100
                                } else if (newVolume < 0) {
                                    startVolume -= newVolume
                                    newVolume = 0
                                }
                                val clamped = newVolume.coerceIn(0, 100)
                                // setVolume is called only when the rounded value changes, not on
                                // every move event.
                                if (currentVolume != clamped) {
                                    mpdServer.setVolume(clamped)
                                    currentVolume = clamped
                                }
                            }
                        }
                    }
                }
                // A second finger takes over tracking from its own position, and the activity's
                // ongoing touch handling is cancelled before entering TouchDown.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    val idx = event.actionIndex
                    pointerId = event.getPointerId(idx)
                    lastY = event.getY(idx)
                    activity.cancelTouch(event)
                    changeState(PlayerState.TouchDown)
                }
                // Lifting one of the two fingers, or a cancel, starts the delayed fade-out; Idle
                // follows only after the final ACTION_UP.
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_POINTER_UP -> changeState(PlayerState.TouchUp)
            }
        }
        return wasOverlayVisible
    }

    fun changeState(newState: PlayerState) {
        // Repeat calls with the current state are ignored, so each transition animates once.
        if (newState == state) return
        state = newState
        when (newState) {
            PlayerState.Idle -> {
                animator?.animateTo(0f, fadeOutDuration, fadeOutDelay)
            }
            PlayerState.TouchDown -> {
                startVolume = mpdServer.serverStats.rawStatus.volume
                // The overlay is inflated once into the R.id.overlay frame, and that frame is made
                // visible.
                if (overlay == null) {
                    val inflater = LayoutInflater.from(activity)
                    val frame = activity.findViewById<ViewGroup>(R.id.overlay)
                    val inflated = inflater.inflate(R.layout.volume_touch_overlay, frame, false)
                    overlay = inflated as VolumeTouchOverlayView
                    frame.addView(overlay)
                    frame.visibility = View.VISIBLE
                    overlay?.let { view ->
                        if (activity.actionMode != null) {
                            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                            activity.server?.let { server ->
                                lp.topMargin += activity.supportActionBar?.height ?: 0
                            }
                        }
                        animator = AlphaAnimator(this, view)
                        view.setListener(this)
                    }
                }
                // The state stays TouchDown even if no overlay or animator exists.
                if (overlay == null || animator == null) return
                animator?.animateTo(1f, fadeInDuration, 0L)
                if (!isListening) {
                    mpdServer.addObserver(statusListener)
                    isListening = true
                }
                // The start volume is read again here, after the overlay exists, and that value is
                // the one the drag uses.
                volumeEnabled = mpdServer.serverStats.rawStatus.volume >= 0
                lastVolume = mpdServer.serverStats.rawStatus.volume
                startVolume = lastVolume
                updateOverlay()
            }
            PlayerState.Tracking -> {
                animator?.animateTo(1f, fadeInDuration, 0L)
            }
            PlayerState.TouchUp -> {
                animator?.animateTo(0f, fadeOutDuration, fadeOutDelay)
            }
        }
    }

    /**
     * Shows the volume as 0 when the server reports mute; otherwise it shows lastVolume. Does
     * nothing without an overlay.
     */
    fun updateOverlay() {
        val view = overlay ?: return
        view.setVolumeEnabled(volumeEnabled)
        if (volumeEnabled) {
            val damping = mpdServer.onRefresh
            view.setMuted(damping.muted)
            if (damping.muted) {
                if (view.initialized) {
                    view.volumeText?.text = view.volumeFormat.format(0L)
                    if (Build.VERSION.SDK_INT >= 24) {
                        view.volumeSlider?.value = 0f
                    } else {
                        view.volumeSlider?.value = 0f
                    }
                }
            } else {
                view.setVolume(lastVolume)
            }
        }
    }

    /**
     * Tears down without fading: it unregisters the observer, drops queued animation callbacks and
     * removes the overlay. state is left unchanged.
     */
    fun reset() {
        if (isListening) {
            mpdServer.removeObserver(statusListener)
            isListening = false
        }
        // Both the pending step and the animator itself are removed from the view's message queue,
        // so no later fade update reaches the removed overlay.
        animator?.apply {
            pendingStep?.let {
                view.removeCallbacks(it)
                pendingStep = null
            }
            view.removeCallbacks(this)
        }
        overlay?.let { v ->
            val parent = v.parent as ViewGroup
            parent.visibility = View.GONE
            parent.removeView(v)
            overlay = null
        }
    }

    companion object {
        @JvmStatic
        fun onFadeUpdate(controller: VolumeTouchController) {
            controller.animator?.let { anim ->
                val alpha = anim.currentAlpha
                if (alpha == 0f) {
                    if (controller.state != PlayerState.Idle) return
                    if (controller.isListening) {
                        controller.mpdServer.removeObserver(controller.statusListener)
                        controller.isListening = false
                    }
                    controller.overlay?.let { v ->
                        if (!controller.activity.isFinishing) {
                            val parent = v.parent as ViewGroup
                            parent.visibility = View.GONE
                            parent.removeView(v)
                        }
                        controller.overlay = null
                    }
                } else if (alpha == 1f &&
                    controller.state == PlayerState.Idle &&
                    controller.animator != null
                ) {
                    controller.animator?.animateTo(0f, controller.fadeOutDuration, controller.fadeOutDelay)
                    return
                }
            }
        }
    }
}
