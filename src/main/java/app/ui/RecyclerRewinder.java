/*
 * Scrolls a row view of an MpdRecyclerView back to its origin over the recycler's scrollDuration.
 * It advances one Scroller step per post and clears the row's rewinder tag at the end.
 */
package app.ui;

import android.view.View;
import android.widget.Scroller;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.MpdRecyclerView;

public final class RecyclerRewinder implements Runnable {
    public final MpdRecyclerView recyclerView;
    public final Scroller scroller;
    public boolean scrolling;
    public final View view;

    /**
     * Rejects a null view. Deltas equal to minus the current offsets end at (0, 0), e.g. scrollY
     * -30 moves by +30. scrolling takes z unchanged.
     */
    public RecyclerRewinder(MpdRecyclerView recyclerView, View mView, boolean z) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        this.recyclerView = recyclerView;
        this.view = mView;
        this.scroller = new Scroller(mView.getContext());
        this.scrolling = z;
        int mScrollX = mView.getScrollX();
        int mScrollY = mView.getScrollY();
        this.scroller.startScroll(mScrollX, mScrollY, -mScrollX, -mScrollY, recyclerView.scrollDuration);
    }

    @Override
    public final void run() {
        View view = this.view;
        if (view.isPressed()) {
            view.setPressed(false);
            view.setSelected(false);
        }
        MpdRecyclerView recyclerView = this.recyclerView;
        boolean tracking = recyclerView.tracking;
        Scroller scroller = this.scroller;
        // If the recycler is tracking this very view, the rewind stops at once and the offset
        // stays where it is.
        if (tracking && view == recyclerView.trackedView) {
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
        // Only a finished scroller clears the tag; otherwise this runnable is posted again on the
        // recycler.
        if (scroller.isFinished()) {
            view.setTag(R.id.tag_key_rewinder, null);
            return;
        }
        recyclerView.post(this);
    }
}
