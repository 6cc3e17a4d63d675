package home;

import app.callbacks.r_2;
import h4.c1_2;
import h4.g1_2;
import h4.i_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Animator for the home list. A player row changed with flag 2 and an Integer payload of 1 gets a
 * HomeAnimationInfo record, which a() then completes without animating.
 */
public final class HomeItemAnimator extends i_2 {

    public final HomeFragment host;

    public HomeItemAnimator(HomeFragment host) {
        this.host = host;
    }

    @Override
    public boolean a(g1_2 oldHolder, g1_2 newHolder, r_2 preLayoutInfo, r_2 postLayoutInfo) {
        Intrinsics.checkNotNullParameter(preLayoutInfo, "preInfo");
        Intrinsics.checkNotNullParameter(postLayoutInfo, "postInfo");
        // Player updates are not animated: finish right away.
        if (preLayoutInfo instanceof HomeAnimationInfo) {
            d(newHolder);
            return true;
        }
        return super.a(oldHolder, newHolder, preLayoutInfo, postLayoutInfo);
    }

    @Override
    public boolean c(g1_2 viewHolder, List payloads) {
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        return true;
    }

    @Override
    public boolean j(g1_2 holder) {
        return true;
    }

    @Override
    public r_2 h(c1_2 state, g1_2 viewHolder, int changeFlags, List payloads) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // The marker needs three things: change flag 2, an Integer payload equal to 1, and a
        // PlayerItemBinder at the holder's position. Any other case gets a plain record.
        if (changeFlags == 2) {
            for (Object p : payloads) {
                Integer itype = (p instanceof Integer) ? (Integer) p : null;
                if (itype != null && itype == 1) {
                    int position = viewHolder.b();
                    // A position of -1 is skipped before indexing the adapter, so getItem never
                    // receives it.
                    if (position != -1) {
                        HomeItemBinder binder = host.mAdapter.getItem(position);
                        PlayerItemBinder itemBinder = binder instanceof PlayerItemBinder ? (PlayerItemBinder) binder : null;
                        if (itemBinder != null) {
                            // One matching payload is enough; the rest of the list is not
                            // examined.
                            return new HomeAnimationInfo(2);
                        }
                    }
                }
            }
        }
        r_2 item = new r_2(2);
        item.b(viewHolder);
        return item;
    }
}
