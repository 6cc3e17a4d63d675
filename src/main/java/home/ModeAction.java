/*
 * Deferred UI action run against a HomeFragment, chosen by kind. Kind 0 only redraws the adapter,
 * kind 1 applies a fresh mode and rebuilds the item list, and any other kind rebuilds the list and
 * then redraws. It is a Function0, so SortModeListener can post it through
 * HomeFragment.postIfAttached. Each branch returns Unit, and the branches that read mAdapter throw
 * if the fragment has not initialized it yet.
 */
package home;

import app.favorites.CompositeHolder;
import app.ui.SectionAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ModeAction implements Function0 {
    public final int kind;
    public final HomeFragment fragment;

    public ModeAction(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        HomeFragment homeFragment = this.fragment;
        switch (i) {
            case 0: {
                SectionAdapter itemAdapter = homeFragment.mAdapter;
                if (itemAdapter == null) {
                    // This call always throws, so the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                itemAdapter.notifyDataSetChanged();
                return unit;
            }
            case 1: {
                String str = HomeFragment.TAG;
                // The saved home items are read again, then the binders are rebuilt from them.
                homeFragment.applyMode(new CompositeHolder(9));
                // This branch does not call notifyDataSetChanged itself.
                homeFragment.rebuildItems();
                return unit;
            }
            default: {
                String str = HomeFragment.TAG;
                // Rebuilding before notifying makes the redraw use the new item list.
                homeFragment.rebuildItems();
                SectionAdapter itemAdapter = homeFragment.mAdapter;
                if (itemAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                itemAdapter.notifyDataSetChanged();
                return unit;
            }
        }
    }
}
