/*
 * Skips change animations for player rows and keeps the default animations elsewhere.
 * recordPreLayoutInformation runs first and returns a HomeAnimationInfo only for a qualifying
 * player change. animateChange later receives that record as preLayoutInfo and finishes at once.
 * Both canReuseUpdatedViewHolder overloads return true, so a changed row keeps its own holder.
 */
package home;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Animator for the home list. A player row changed with flag 2 and an Integer payload of 1 gets a
 * HomeAnimationInfo record, which animateChange then completes without animating.
 */
public final class HomeItemAnimator extends DefaultItemAnimator {

    /**
     * Supplies the adapter used to find the binder at a holder's position.
     */
    public final HomeFragment host;

    public HomeItemAnimator(HomeFragment host) {
        this.host = host;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        Intrinsics.checkNotNullParameter(preLayoutInfo, "preInfo");
        Intrinsics.checkNotNullParameter(postLayoutInfo, "postInfo");
        // Player updates are not animated: finish right away.
        if (preLayoutInfo instanceof HomeAnimationInfo) {
            dispatchAnimationFinished(newHolder);
            return true;
        }
        return super.animateChange(oldHolder, newHolder, preLayoutInfo, postLayoutInfo);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List payloads) {
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        return true;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state,
            RecyclerView.ViewHolder viewHolder, int changeFlags, List payloads) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // A row qualifies only with change flag 2, an Integer payload equal to 1, a holder still
        // bound to a position and a PlayerItemBinder there; the first qualifying payload decides.
        if (changeFlags == 2) {
            for (Object p : payloads) {
                Integer itype = (p instanceof Integer) ? (Integer) p : null;
                if (itype != null && itype == 1) {
                    int position = viewHolder.getBindingAdapterPosition();
                    // -1 means the holder has no adapter position, so no binder lookup is
                    // possible.
                    if (position != -1) {
                        HomeItemBinder binder = host.mAdapter.getItem(position);
                        PlayerItemBinder itemBinder = binder instanceof PlayerItemBinder ? (PlayerItemBinder) binder : null;
                        if (itemBinder != null) {
                            return new HomeAnimationInfo(2);
                        }
                    }
                }
            }
        }
        // Every other case gets a plain record filled from the holder, with changeFlags set to 2
        // whatever was passed in.
        RecyclerView.ItemAnimator.ItemHolderInfo item = new RecyclerView.ItemAnimator.ItemHolderInfo();
        item.changeFlags = 2;
        item.setFrom(viewHolder);
        return item;
    }
}
