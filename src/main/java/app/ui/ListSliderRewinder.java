/*
 * Animates a list item view's scroll back to (0, 0) over the slider's scrollDuration, one Scroller
 * step per post on the slider. When done it clears the view's rewinder tag.
 */
package app.ui;

import android.view.View;
import android.widget.Scroller;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.ListSliderView;

public final class ListSliderRewinder implements Runnable {
    public final Object item;
    public final ListSliderView listSliderView;
    public final Scroller scroller;
    public boolean scrolling;
    public final View view;

    /**
     * Deltas equal to minus the current offsets end the scroll at zero, e.g. scrollX 120 moves by
     * -120. item is the adapter item at position i at construction time.
     */
    public ListSliderRewinder(ListSliderView listSliderView, View view, int i, boolean z)
    {
        this.listSliderView = listSliderView;
        this.view = view;
        this.item = listSliderView.getItemAtPosition(i);
        this.scroller = new Scroller(view.getContext());
        this.scrolling = z;
        int mScrollX = view.getScrollX();
        int mScrollY = view.getScrollY();
        this.scroller.startScroll(mScrollX, mScrollY, -mScrollX, -mScrollY, listSliderView.scrollDuration);
    }

    @Override
    public final void run() {
        View view = this.view;
        if (view.isPressed()) {
            view.setPressed(false);
            view.setSelected(false);
        }
        ListSliderView listSliderView = this.listSliderView;
        boolean tracking = listSliderView.tracking;
        Scroller scroller = this.scroller;
        // While the slider is tracking this same view, the rewind is abandoned and the scroll
        // stays where the touch left it.
        if (tracking && view == listSliderView.trackedView) {
            scroller.forceFinished(true);
        } else {
            scroller.computeScrollOffset();
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            view.scrollTo(currX, currY);
            if (currX == scroller.getFinalX() && currY == scroller.getFinalY()) {
                scroller.forceFinished(true);
            }
        }
        // Clearing the tag marks the view as having no rewinder; otherwise the next step is
        // posted.
        if (scroller.isFinished()) {
            view.setTag(R.id.tag_key_rewinder, null);
            return;
        }
        listSliderView.post(this);
    }
}
