/*
 * Makes the owner fragment's current selection available as the item list of a wrapped pane host.
 * getItems walks from the owner's screen state to its items store, then asks the selection tracker
 * to build items from the store's full list.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.List;

import app.action.Errors;
import app.selection.SelectionState;
import app.util3.AppUtils;

/**
 * Pane host that provides the selected items of the owner's list
 */
public final class ItemListAdapter extends DelegatingPaneHost {
    public final TagRecyclerFragment owner;

    public ItemListAdapter(TagRecyclerFragment outer, DelegatingPaneHost wrapped) {
        super(outer, wrapped);
        this.owner = outer;
    }

    @Override
    public final List getItems() {
        ListScreenState created = this.owner.screenState;
        if (created == null) {
            // Calling this before screenState is set throws a logged error.
            throw Errors.stateError("i1", "not created yet", "not created yet");
        }
        ItemsStore model = created.owner.itemsStore;
        ArrayList items = null;
        // Returns null, not an empty list, when there is no items store or no selection state.
        if (model != null) {
            SelectionState selectionState = model.keepAliveLock;
            if (selectionState != null) {
                List allItems = model.getItems();
                items = ((AppUtils) selectionState.tracker).createItems(allItems);
            }
        }

        return items;
    }
}
