package app.ui2

import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.animation.AccelerateInterpolator
import software.pelvivia.android.mpd.server.Command
import app.ui4.WeakOwnerHandler

/**
 * Repeats a server command while the clicked view stays pressed. The delay between repeats
 * shrinks from 300 ms towards 100 ms as the time since [startTime] approaches 2 s.
 */
class PressRepeatHandler(
	activity: PlayerFragment,
	// View whose pressed state keeps the repeat going.
	val clickedView: View,
	// Value sent to the server with each repeat.
	var speed : Float
) : WeakOwnerHandler(activity), Runnable {
	var startTime: Long = 0
	private var lastTick: Long = 0
	private val minDelay = 100L
	private val maxDelay = 300L
	private val interpolator = AccelerateInterpolator()
	var stopped = false

	/**
	 * Repeats only while the view is pressed, the handler is not stopped and the last command
	 * succeeded. Otherwise it stops and frees the owner's slot.
	 */
	override fun dispatch(msg: Message, o: Any) {
		val owner = o as PlayerFragment
		val result = msg.obj as Command

		if (clickedView.isPressed && !stopped && result.isResultOk) {
			val now = SystemClock.elapsedRealtime()

			val idleTime = Math.min(2000L, now - startTime)

			// The curve is t² over the first 2 s: at 1000 ms the delay is 300 - 0.25 × 200 = 250
			// ms, and from 2 s on it stays at 100 ms.
			val delay = (maxDelay - interpolator.getInterpolation(
				Math.min(1f, idleTime / 2000f)
			) * (maxDelay - minDelay)).toLong()
			val currentTick = lastTick
			val target = currentTick + delay
			// The delay is timed from the last send, not from this reply; a late reply reposts at
			// once.
			postDelayed(this, Math.max(0L, target - now))
		} else {
			// progressAnimator is cleared only if it still points to this handler.
			if (owner.progressAnimator === this) {
				stopped = true
				owner.progressAnimator = null
			}
		}

	}

	fun startTicking() {

		(ownerRef.get() as PlayerFragment?)?.let {
			if (it.active) it.getConnection()?.seekCurrent(speed, this)
		}

		lastTick = SystemClock.elapsedRealtime()
	}

	override fun run() {
		startTicking()
	}
}
