/*
 * Kotlin Function1 callbacks that chain the quick links popup's favorites loading, with kind
 * choosing the step. Kind 0 asks the repository for favorites built from the list held in the
 * popup's LiveData, passing a kind 1 handler for the result. Kind 1 puts the returned objects into
 * the adapter. Other kinds record the error text and the Failed load state on the popup. Every
 * kind returns Unit.
 */
package app.observers;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.Objects;

import app.favorites.FavoriteCallbacks;
import app.favorites.FavoritesSort;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.data.LoadState;

public final class ResultHandler implements Function1 {
    public final int kind;
    public final QuickLinksPopup popup;

    public ResultHandler(QuickLinksPopup quickLinksPopup, int i) {
        this.kind = i;
        this.popup = quickLinksPopup;
    }

    // 0: reload the stored list sorted, 1: show the sorted objects, other: record a load failure.
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                List dataList = (List) obj;
                Intrinsics.checkNotNullParameter(dataList, "dataList");
                dataList.size();
                QuickLinksPopup quickLinksPopup = this.popup;
                LiveData store = quickLinksPopup.viewModelStore;
                List list;
                // The incoming dataList is only null-checked. The list actually passed to
                // fetchFavorites is the current value held by viewModelStore.
                if (store != null && (list = (List) store.getValue()) != null) {
                    // Results arrive through a new kind 1 handler on the same popup, so they go
                    // through the branch below. The 24 and the FavoriteCallbacks(12) argument are
                    // passed as given.
                    quickLinksPopup.repository.fetchFavorites(list, FavoritesSort.LastUsedSortOrder, 24, new ResultHandler(quickLinksPopup, 1), new FavoriteCallbacks(12));
                } else {
                    MultiModeListAdapter multiModeListAdapter = quickLinksPopup.adapter;
                    // With no store or no stored list, the adapter is set to an empty list and
                    // redrawn, running the same steps kind 1 runs with real data.
                    multiModeListAdapter.mData = EmptyList.INSTANCE;
                    multiModeListAdapter.notifyDataSetChanged();
                    quickLinksPopup.updateActionButton();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                List mpdObjects = (List) obj;
                Intrinsics.checkNotNullParameter(mpdObjects, "mpdObjects");
                QuickLinksPopup quickLinksPopup = this.popup;
                // mData is replaced before notifyDataSetChanged so the redraw reads the new list,
                // and updateActionButton runs last so it sees the updated adapter.
                quickLinksPopup.adapter.mData = mpdObjects;
                quickLinksPopup.adapter.notifyDataSetChanged();
                quickLinksPopup.updateActionButton();
                break;
            }
            default: {
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(error, "e");
                String localizedMessage = error.getLocalizedMessage();
                // A null message becomes an empty string, so pendingText is never set to null
                // here.
                if (localizedMessage == null) {
                    localizedMessage = "";
                }
                QuickLinksPopup quickLinksPopup = this.popup;
                quickLinksPopup.pendingText = localizedMessage;
                LoadState loadState = LoadState.Failed;
                Objects.toString(quickLinksPopup.loadState);
                Objects.toString(loadState);
                // Only pendingText and loadState change. The adapter keeps whatever data it showed
                // before the failure.
                quickLinksPopup.loadState = loadState;
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
