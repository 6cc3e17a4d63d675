/*
 * Function1 that routes favorites load results back into a FavoritesFragment; kind chooses between
 * delivering items, showing an error and re-sorting.
 */
package app.favorites;

import app.ui.EmptyListObserver;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PlaylistCallback implements Function1 {
    public final int kind;
    public final FavoritesFragment fragment;

    public PlaylistCallback(FavoritesFragment favoritesFragment, int i) {
        this.kind = i;
        this.fragment = favoritesFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        FavoritesFragment favoritesFragment = this.fragment;
        switch (i) {
            case 0:
                List list = (List) obj;
                int i2 = FavoritesFragment.defaultFlags;
                Intrinsics.checkNotNullParameter(list, "mpdObjects");
                // Kind 0 passes the loaded objects straight to the fragment.
                favoritesFragment.onItemsLoaded(list);
                return unit;
            case 1:
                Throwable e = (Throwable) obj;
                int i3 = FavoritesFragment.defaultFlags;
                Intrinsics.checkNotNullParameter(e, "e");
                // A failure shows its message in the empty-state view when one exists; otherwise
                // the message is not shown.
                EmptyListObserver emptyListObserver = favoritesFragment.emptyStateHelper;
                if (emptyListObserver != null) {
                    emptyListObserver.setMessage(e.getLocalizedMessage());
                }
                return unit;
            // Every other kind ignores the list contents and reapplies the fragment's sort.
            default:
                List list2 = (List) obj;
                int i4 = FavoritesFragment.defaultFlags;
                list2.size();
                favoritesFragment.applySort();
                return unit;
        }
    }
}
