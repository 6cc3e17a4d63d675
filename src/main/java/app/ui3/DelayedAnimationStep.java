/*
 * Runnable that AlphaAnimator posts for a delayed fade; when run, it starts that fade at once by
 * calling animateTo with zero delay.
 */
package app.ui3;

public final class DelayedAnimationStep implements Runnable {
	public final AlphaAnimator target;
	public final float alpha;
	public final long duration;

	public DelayedAnimationStep(AlphaAnimator target, float alpha, long duration) {
		this.target = target;
		this.alpha = alpha;
		this.duration = duration;
	}

	@Override
	public void run() {
		target.animateTo(this.alpha, this.duration, 0L);
	}
}
