/*
 * Fades the player background by reposting itself once per animation frame, blending from
 * startColor to endColor over 250 ms. Callers must set the colours, startTime and running before
 * posting it, because run reads them on every frame.
 */
package app.ui2;

import android.view.View;

import androidx.core.graphics.ColorUtils;

// fades the player background colour towards the target colour
public final class ColorFadeAnimator implements Runnable {
	private static final long animationTime = 250;
	public int endColor;
	public int startColor;
	public int currentColor;
	public long startTime;
	public boolean running;
	public final PlayerFragment owner;

	public ColorFadeAnimator(PlayerFragment owner) {
		this.owner = owner;
		currentColor = startColor = endColor = -1;
	}

	// applies an intermediate colour while the animation is running
	public final void setCurrentColor(int color) {
		Integer.toHexString(color);
		// The background view and the tab callback are updated only while running, but
		// currentColor below is recorded either way.
		if (running) {
			PlayerFragment f = owner;
			View backgroundLayer = f.getCoordinator();
			if (backgroundLayer != null) {
				backgroundLayer.setBackgroundColor(color);
			}
			f.callbacks.onTabSelected(color);
		}
		currentColor = color;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		long elapsed = now - startTime;

		float alpha;
		// alpha is elapsed time over 250 ms, capped at 1, so 125 ms gives 0.5, an even mix of the
		// two colours.
		if (elapsed > animationTime) alpha = 1.0f;
		else alpha = elapsed / (float) animationTime;
		int newColor = ColorUtils.blendARGB(startColor, endColor, alpha);
		// Reposting stops once the end colour or the full time is reached, or when the fragment
		// has no view.
		if (newColor != endColor && alpha < 1.0f) {
			View p = owner.getView();
			if (p != null) p.postOnAnimation(this);
		}
		setCurrentColor(newColor);
	}
}
