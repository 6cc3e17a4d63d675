/*
 * Holds a plain copy of a RotateHandle's position, size, stroke, angle, four paint colors and two
 * flags, so a handle's state can serve as an animation endpoint. snapshotOf reads a live handle,
 * and the copy constructor duplicates an existing snapshot. Every field is a primitive, so copies
 * share no state.
 */
package app.ui;

import android.graphics.PointF;

public final class ThumbSnapshot {
  public float centerX;
  public float centerY;
  public float radius;
  public float height;
  public float width;
  public float strokeWidth;
  public float rotation;
  public int   fillColor;
  public int   strokeColor;
  public int   tintColor;
  public int   lineColor;
  public boolean visible;
  public boolean clipped;

  /**
   * Defaults before any copy: radius 32, height 32, width 36, stroke 6, all colors 0 and both
   * flags false.
   */
  public ThumbSnapshot() {
    centerX     = 0;
    centerY     = 0;
    radius      = 32;
    height      = 32;
    width       = 36;
    strokeWidth = 6;
    rotation    = 0;
    fillColor   = 0;
    strokeColor = 0;
    tintColor   = 0;
    lineColor   = 0;
    visible     = false;
    clipped     = false;
  }

  public static ThumbSnapshot snapshotOf(final RotateHandle thumb) {
    final ThumbSnapshot copy = new ThumbSnapshot();
    final PointF origin = thumb.origin;
    copy.centerX     = origin.x;
    copy.centerY     = origin.y;
    copy.radius      = thumb.gap;
    // height takes the handle's width and width takes its height; ThumbTransition.interpolate
    // swaps them back, so a snapshot replayed onto a handle restores both.
    copy.height      = thumb.width;
    copy.width       = thumb.height;
    copy.strokeWidth = thumb.strokeWidth;
    copy.rotation    = thumb.angle;
    copy.fillColor   = thumb.fillPaint.getColor();
    copy.strokeColor = thumb.strokePaint.getColor();
    copy.tintColor   = thumb.accentPaint.getColor();
    copy.lineColor   = thumb.shadowPaint.getColor();
    // visible mirrors rotated, and clipped mirrors compact.
    copy.visible     = thumb.rotated;
    copy.clipped     = thumb.compact;
    return copy;
  }

  public ThumbSnapshot(final ThumbSnapshot copy) {
    centerX     = copy.centerX;
    centerY     = copy.centerY;
    radius      = copy.radius;
    height      = copy.height;
    width       = copy.width;
    strokeWidth = copy.strokeWidth;
    rotation    = copy.rotation;
    fillColor   = copy.fillColor;
    strokeColor = copy.strokeColor;
    tintColor   = copy.tintColor;
    lineColor   = copy.lineColor;
    visible     = copy.visible;
    clipped     = copy.clipped;
  }
}
