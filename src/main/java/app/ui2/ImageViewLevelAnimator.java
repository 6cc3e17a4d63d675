/*
 * Animates an ImageView drawable's level toward 0 or 10000 over at most 200 ms, reposting itself
 * each frame until the level reaches targetLevel.
 */
package app.ui2;

import android.os.SystemClock;
import android.widget.ImageView;

import kotlin.math.MathKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImageViewLevelAnimator
    implements Runnable
{
  private static final float ANIMATION_DURATION = 200.0F;
  public final ImageView imageView;
  public long startTime;
  public int targetLevel;
  
  public ImageViewLevelAnimator(ImageView view)
  {
    Intrinsics.checkNotNullParameter(view, "mImageView");
    imageView = view;
  }
  
  @Override
  public final void run()
  {
    // startTime acts as the end time. With 50 ms left, fraction is 0.75, giving level 7500 when
    // rising or 2500 when heading to 0.
    long millisRemaining = (long) Math.min(ANIMATION_DURATION, (double) (startTime - SystemClock.elapsedRealtime()));
    int level;
    if (millisRemaining <= 0L) {
      level = targetLevel;
    } else {
      float fraction = 1.0f - (float) millisRemaining / ANIMATION_DURATION;
      level = MathKt.roundToInt(fraction * 10000.0f);
      if (targetLevel == 0) {
        level = 10000 - level;
      }
    }
    
    imageView.getDrawable().setLevel(level);
    if (level != targetLevel) {
      imageView.postOnAnimation(this);
    }
  }
}
