/*
 * Animates a RotateHandle from a base snapshot toward the target snapshot between startTime and
 * endTime. interpolate clamps the time and turns it into a fraction through the interpolator. It
 * then writes the interpolated geometry, the blended colors and the target's flags straight onto
 * the handle.
 */
package app.ui;

import android.view.animation.BaseInterpolator;

import androidx.core.graphics.ColorUtils;

public final class ThumbTransition {
  public final ThumbSnapshot target;

  public final BaseInterpolator interpolator;
  public final float weight;

  /**
   * Both times default to 0, which gives a zero duration, so until they are set the handle jumps
   * straight to the target.
   */
  public long startTime = 0;
  public long endTime = 0;
  public long elapsed = 0;

  public ThumbTransition(final ThumbSnapshot target, final BaseInterpolator interpolator, final float weight) {
    this.target = target;
    this.interpolator = interpolator;
    this.weight = weight;
  }

  public void interpolate(final RotateHandle handle, final ThumbSnapshot base, final long elapsed) {
    // With startTime 100 and endTime 300, an elapsed value of 250 passes 0.75 to the interpolator;
    // an elapsed value of 400 clamps to 300, giving 1.
    final long time = Math.max(Math.min(endTime, elapsed), startTime);
    final long duration = endTime - startTime;
    final float baseValue = duration == 0 ? 1f : interpolator.getInterpolation(
            ((float) (time - startTime)) / ((float) duration)
    );

    final float centerX = MiscUtilsKt.lerp(target.centerX, base.centerX, baseValue, base.centerX);
    final float centerY = MiscUtilsKt.lerp(target.centerY, base.centerY, baseValue, base.centerY);
    handle.origin.x = centerX;
    handle.origin.y = centerY;

    handle.angle = MiscUtilsKt.lerp(target.rotation, base.rotation, baseValue, base.rotation);
    handle.gap = MiscUtilsKt.lerp(target.radius, base.radius, baseValue, base.radius);
    // Mirrors the width and height swap in ThumbSnapshot.snapshotOf.
    handle.width = MiscUtilsKt.lerp(target.height, base.height, baseValue, base.height);
    handle.height = MiscUtilsKt.lerp(target.width, base.width, baseValue, base.width);
    handle.strokeWidth = MiscUtilsKt.lerp(target.strokeWidth, base.strokeWidth, baseValue, base.strokeWidth);

    final float fractionFloat = (baseValue);
    // blendARGB gives the base color at fraction 0 and the target color at 1.
    handle.fillPaint.setColor(ColorUtils.blendARGB(base.fillColor, target.fillColor, fractionFloat));
    handle.strokePaint.setColor(ColorUtils.blendARGB(base.strokeColor, target.strokeColor, fractionFloat));
    handle.accentPaint.setColor(ColorUtils.blendARGB(base.tintColor, target.tintColor, fractionFloat));
    handle.shadowPaint.setColor(ColorUtils.blendARGB(base.lineColor, target.lineColor, fractionFloat));

    // Flags switch to the target's values at once instead of blending.
    handle.rotated = target.visible;
    handle.compact = target.clipped;
  }
}
