/*
 * Runs one item drag over a ListSliderView. The constructor adds the dragged copy to a parent
 * view, clamps it inside the slider's bounds, sets up auto-scroll and a SliderHelper, and listens
 * for child changes in the slider. endDrag either posts a DropReturnAnimator or fades the copy
 * onto the start item's position. It then tears down the overlay, auto-scroll and listener. Each
 * child added to or removed from the slider meanwhile resets the helper with updateOffset(-1, 0).
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import app.albumart.LayoutCache;
import app.callbacks.SliderHelper;
import app.common.UserAgent;
import androidx.core.math.MathUtils;
import app.favorites.FavoritesIndicatorAnimator;
import app.ui2.DropReturnAnimator;
import app.ui2.PlayQueueFragment;
import app.ui2.QueueSwipeListener;
import app.util3.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;
import software.pelvivia.android.mpd.view.ListSliderView;

public final class ListSliderDragOverlay implements ViewGroup.OnHierarchyChangeListener {
    public final Rect hitRect;
    public final ListSliderView listSliderView;
    public final ViewGroup parentView;
    /**
     * Slider top in parent coordinates; the lowest translation the dragged view is clamped to.
     */
    public final int listTop;
    /**
     * Slider bottom minus item height in parent coordinates, so the dragged view's bottom edge
     * stays inside the slider.
     */
    public final int maxTranslationY;
    public final View draggedView;
    public final int dragStartIndex;
    public final LayoutCache autoScroller;
    public final SliderHelper sliderHelper;
    public final int draggedTop;
    public final int dragStartY;
    /**
     * Pixel size read once from list_slider_drag_cancellation_zone_size.
     */
    public final int cancelZoneSize;

    public ListSliderDragOverlay(ListSliderView listSliderView, ViewGroup parentView, View itemView,
                                 View draggedView, int dragStartIndex, int dragStartY) {
        this.listSliderView = listSliderView;
        this.hitRect = new Rect();
        this.parentView = parentView;
        this.draggedView = draggedView;
        this.dragStartIndex = dragStartIndex;
        AppUtils.setBackgroundFromAttr(draggedView, R.attr.colorSurface);
        String userAgent = UserAgent.USER_AGENT;
        Resources res = listSliderView.getResources();
        this.cancelZoneSize = res.getDimensionPixelSize(R.dimen.list_slider_drag_cancellation_zone_size);
        int scrollZoneSize = res.getDimensionPixelSize(R.dimen.list_slider_scroll_zone_size);
        this.dragStartY = dragStartY;
        // The slider's full bounds mapped into the parent's coordinate space, so they can be
        // compared with the dragged view's translation inside the parent.
        Rect parentRect = new Rect(0, 0, listSliderView.getWidth(), listSliderView.getHeight());
        parentView.offsetDescendantRectToMyCoords(listSliderView, parentRect);
        parentView.addView(draggedView);
        Rect draggedRect = new Rect(0, 0, itemView.getWidth(), itemView.getHeight());
        parentView.offsetDescendantRectToMyCoords(itemView, draggedRect);
        this.draggedTop = draggedRect.top;
        this.listTop = parentRect.top;
        this.maxTranslationY = parentRect.bottom - draggedRect.height();
        // Example: slider top 100 and bottom 900, item height 80 and item top 850 give a maximum
        // of 820, so the copy starts at 820 instead of 850.
        float fClamp = MathUtils.clamp(this.draggedTop, this.listTop, this.maxTranslationY);
        draggedView.setTranslationY(fClamp);
        this.autoScroller = new LayoutCache(listSliderView, parentRect, scrollZoneSize);
        this.sliderHelper = new SliderHelper(listSliderView);
        // Stays registered until endDrag sets the listener back to null.
        listSliderView.setOnHierarchyChangeListener(this);
    }

    /**
     * action reaches DropReturnAnimator only when z is true; the fade-out path when z is false
     * does not use it.
     */
    public final void endDrag(int action, boolean z) {
        ListSliderView listSliderView = this.listSliderView;
        ItemCallbacks itemCallbacks = listSliderView.listItemDragListener;
        SliderHelper paneDefinition = this.sliderHelper;
        // Without a drag listener no drop animation runs, but the teardown after this block still
        // happens.
        if (itemCallbacks != null) {
            Rect tmpRect = listSliderView.obtainRect();
            GapAnimator gapAnimator = (GapAnimator) paneDefinition.animator;
            if (gapAnimator != null) {
                tmpRect.set(gapAnimator.bounds);
            }
            // The listener must be a QueueSwipeListener, or this cast throws ClassCastException.
            QueueSwipeListener queueSwipeListener = (QueueSwipeListener) listSliderView.listItemDragListener;
            queueSwipeListener.getClass();
            PlayQueueFragment playQueueFragment = queueSwipeListener.pane;
            ListSliderView listSliderView2 = queueSwipeListener.slider;
            ViewGroup parentView = this.parentView;
            Intrinsics.checkNotNullParameter(parentView, "parentView");
            View draggedView = this.draggedView;
            Intrinsics.checkNotNullParameter(draggedView, "draggedView");
            int toPosition = this.dragStartIndex;
            if (z) {
                listSliderView2.post(new DropReturnAnimator(playQueueFragment, action, toPosition, parentView, listSliderView2, draggedView));
            } else {
                Rect targetRect = new Rect();
                // Target is the hit rect of the item at dragStartIndex, mapped from slider
                // coordinates into parent coordinates.
                PlayQueueFragment.getItemHitRect(playQueueFragment, toPosition, targetRect);
                parentView.offsetDescendantRectToMyCoords(listSliderView2, targetRect);
                FavoritesIndicatorAnimator favoritesIndicatorAnimator = new FavoritesIndicatorAnimator(parentView, draggedView, targetRect);
                ViewPropertyAnimator animator = draggedView.animate();
                animator.setListener(favoritesIndicatorAnimator);
                // A 300 ms decelerating animation that returns the copy to full scale, fades it to
                // transparent and moves it to the target item's top. FavoritesIndicatorAnimator
                // receives its lifecycle events.
                animator.setDuration(300L).setInterpolator(new DecelerateInterpolator()).scaleX(1.0f).scaleY(1.0f)
                        .alpha(0.0f).translationY(targetRect.top);
                animator.start();
            }
            // The dragged view is detached from its binder as soon as the drop is handed off,
            // before either animation has finished.
            MpdObjectViewBinder.detachFromView(draggedView);
            // Returns the rect obtained from the slider's pool above.
            listSliderView.recycleRect(tmpRect);
        }
        listSliderView.dragOverlay = null;
        LayoutCache autoScroller = this.autoScroller;
        // A misses value of 1 means auto-scroll is already stopped. Otherwise misses is set to 1,
        // and the AutoScroller held in owner has running cleared and its pending run removed.
        if (autoScroller.misses != 1) {
            String userAgent = UserAgent.USER_AGENT;
            autoScroller.misses = 1;
            AutoScroller scroller = (AutoScroller) autoScroller.owner;
            if (scroller.running) {
                scroller.running = false;
                scroller.listSliderView.removeCallbacks(scroller);
            }
        }
        paneDefinition.updateOffset(-1, 0);
        listSliderView.setOnHierarchyChangeListener(null);
    }

    @Override public final void onChildViewAdded(View parent, View child) {
        this.sliderHelper.updateOffset(-1, 0);
    }

    @Override public final void onChildViewRemoved(View parent, View child) {
        this.sliderHelper.updateOffset(-1, 0);
    }
}
