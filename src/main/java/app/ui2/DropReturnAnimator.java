/*
 * Finishes a play-queue drag after a drop. run looks up a row's hit rectangle in the queue and
 * converts it to the parent's coordinates. It then animates the dragged view toward that row's top
 * over 100 ms while returning it to scale 1 and fading it out. The parent, the view and the
 * rectangle are handed to the listener.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.favorites.FavoritesIndicatorAnimator;
import software.pelvivia.android.mpd.view.ListSliderView;

// animates the dragged view into the position of its destination row
public final class DropReturnAnimator implements Runnable {
	public final PlayQueueFragment owner;
	public final int fromIndex;
	public final int toIndex;
	public final ViewGroup parent;
	public final ListSliderView sliderView;
	public final View draggedView;

	public DropReturnAnimator(PlayQueueFragment owner,
	                          int fromIndex,
	                          int toIndex,
	                          ViewGroup parent,
	                          ListSliderView sliderView,
	                          View draggedView) {
		this.owner = owner;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
		this.parent = parent;
		this.sliderView = sliderView;
		this.draggedView = draggedView;
	}

	@Override
	public final void run() {
		final Rect tmpRect = new Rect();
		// The row read is fromIndex minus one when moving upward and fromIndex otherwise: from 5
		// to 2 reads row 4, from 2 to 5 reads row 2.
		int n = fromIndex > toIndex ? fromIndex - 1 : fromIndex;
		PlayQueueFragment.getItemHitRect(owner, n, tmpRect);

		// The hit rect is relative to the slider view, so it is shifted into the parent's
		// coordinates before its top is used as the translation.
		parent.offsetDescendantRectToMyCoords(sliderView, tmpRect);

		View drawCopyView = draggedView;
		drawCopyView.animate()
				.setListener(new FavoritesIndicatorAnimator(parent, drawCopyView, tmpRect))
				.setDuration(100)
				.setInterpolator(new DecelerateInterpolator())
				.scaleX(1f).scaleY(1f)
				.alpha(0)
				.translationY(tmpRect.top)
				.start();
	}
}
