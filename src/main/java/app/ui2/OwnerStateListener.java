/*
 * Keeps the owner's contextual action mode in step with the list data. On a full change or a range
 * change, while action mode is active, it reads the selection count through the owner's screen
 * state and items store. It then updates the selection title and invalidates the action mode.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;
import app.selection.SelectionState;
import app.util3.AppUtils;

/**
 * Refreshes the owner's selection title and action mode when its data changes
 */
public final class OwnerStateListener extends RecyclerView.AdapterDataObserver {
    public final TagRecyclerFragment owner;

    /**
     * Constructs a new watcher
     *
     * @param owner owner of the data this watcher listens to
     */
    public OwnerStateListener(TagRecyclerFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        TagRecyclerFragment owner = this.owner;
        // Outside action mode there is no title to refresh, so data changes are ignored.
        if (owner.isActionModeActive()) {
            ListScreenState created = owner.screenState;
            if (created == null) {
                // With no screen state this throws an exception naming the property mCreated, so
                // the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("mCreated");
                throw null;
            }
            ItemsStore dataModel = created.owner.itemsStore;
            // Without an items store, neither the title nor the action mode is touched.
            if (dataModel != null) {
                SelectionState selectionState = dataModel.keepAliveLock;
                // Without a selection state the count is 0, and the title is still updated.
                int selectionCount = selectionState != null
                        ? ((AppUtils) selectionState.tracker).getCount() : 0;
                owner.updateSelectionTitle(selectionCount);
                owner.invalidateActionMode();
            }
        }

    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        TagRecyclerFragment owner = this.owner;
        if (owner.isActionModeActive()) {
            ListScreenState created = owner.screenState;
            if (created == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCreated");
                throw null;
            }
            ItemsStore dataModel = created.owner.itemsStore;
            if (dataModel != null) {
                SelectionState selectionState = dataModel.keepAliveLock;
                int selectionCount = selectionState != null
                        ? ((AppUtils) selectionState.tracker).getCount() : 0;
                owner.updateSelectionTitle(selectionCount);
                owner.invalidateActionMode();
            }
        }

    }
}
