/*
 * Fades a view's alpha towards a target at constant speed, one step per animation frame,
 * optionally after a delay. animateTo either posts a DelayedAnimationStep, which later calls
 * animateTo again with zero delay, or sets the target and velocity and posts itself. run advances
 * alpha by elapsed time times velocity, clamps at the target and calls the owner's onFadeUpdate
 * when done. Any pending delayed step is cancelled first, so only the latest request takes effect.
 */
package app.ui3;

import android.os.SystemClock;
import android.view.View;

public final class AlphaAnimator implements Runnable {
	public final View view;
	public float currentAlpha;
	public float targetAlpha;
	public float velocity;
	public long lastFrameTime;
	public DelayedAnimationStep pendingStep;
	public final VolumeTouchController owner;

	public AlphaAnimator(VolumeTouchController owner, View view) {
		this.owner = owner;
		this.view = view;
		this.targetAlpha = 1.0F;
	}

	public final void animateTo(float target, long durationMs, long delayMs) {
		DelayedAnimationStep step;
		if (delayMs > 0L) {
			step = this.pendingStep;
			if (step != null) {
				this.view.removeCallbacks(step);
				this.pendingStep = null;
			}

			step = new DelayedAnimationStep(this, target, durationMs);
			this.pendingStep = step;
			this.view.postDelayed(this.pendingStep, delayMs);
		} else {
			step = this.pendingStep;
			if (step != null) {
				this.view.removeCallbacks(step);
				this.pendingStep = null;
			}

			float oldTarget = this.currentAlpha;
			this.targetAlpha = target;
			// Removing this runnable stops a frame loop already running before it is restarted.
			this.view.removeCallbacks(this);
			// Already at the target: the owner is told at once and no frame is posted.
			if (this.targetAlpha == this.currentAlpha) {
				VolumeTouchController.onFadeUpdate(this.owner);
			} else {
				// Speed covers the full 0 to 1 range in durationMs, so with 200 ms the velocity is
				// 0.005 per ms and a fade from 0.5 to 1 takes about 100 ms.
				this.lastFrameTime = SystemClock.elapsedRealtime();
				// Alpha change per millisecond, signed towards the target.
				this.velocity = (float) (Math.signum((double) (this.targetAlpha - oldTarget)) * (1.0F / (float) durationMs));
				this.view.postOnAnimation(this);
			}
		}
	}

	@Override
	public void run() {
		if (this.velocity == 0.0F) {
			VolumeTouchController.onFadeUpdate(this.owner);
		} else {
			long time = SystemClock.elapsedRealtime();
			float elapsed = (float) (time - this.lastFrameTime);
			float newAlpha = elapsed * this.velocity;
			this.lastFrameTime = time;
			boolean isFinished = false;
			float next = this.currentAlpha + newAlpha;
			// Overshoot in either direction snaps to the target; a zero step, when no time has
			// elapsed, also snaps to it.
			if ((newAlpha < 0.0F) && (next <= this.targetAlpha)) {
				next = this.targetAlpha;
				isFinished = true;
			} else if ((newAlpha > 0.0F) && (next >= this.targetAlpha)) {
				next = this.targetAlpha;
				isFinished = true;
			} else if (newAlpha == 0.0F) {
				next = this.targetAlpha;
				isFinished = true;
			}

			this.view.setAlpha(next);
			this.currentAlpha = next;
			if (isFinished) {
				VolumeTouchController.onFadeUpdate(this.owner);
			} else {
				this.view.postOnAnimation(this);
			}
		}
	}

}
