/*
 * Row click callback that flips the selection of the node at its position in the fragment's
 * adapter and then redraws only that row. Selector 0, used for long clicks, first calls the
 * fragment's prepareToggle and returns TRUE. Any other selector skips that call and returns Unit.
 */
package app.partitions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import app.util3.AppUtils;

import app.selection.SelectionState;

public final class ToggleClickListener implements Function1 {
    public final int type;
    public final PartitionsFragment activity;
    /**
     * Fixed when the row is bound. The node is looked up again in items at click time, so the list
     * must still hold a node at this index.
     */
    public final int position;

    public ToggleClickListener(PartitionsFragment activity, int position, int type) {
        this.type = type;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final Object invoke(Object view) {
        switch (this.type) {
            case 0: {
                PartitionsFragment activity = this.activity;
                activity.prepareToggle();
                PartitionsAdapter adapter = activity.adapter;
                ArrayList items = adapter.items;
                int position = this.position;
                FilterNode item = (FilterNode) items.get(position);
                SelectionState selectionTracker = adapter.selectionTracker;
                // The new state is the inverse of what the tracker reports now, so a selected row
                // becomes unselected and the reverse.
                boolean selected = !((AppUtils) selectionTracker.tracker).matchesValue(item);
                ((AppUtils) selectionTracker.tracker).setFlag(item, selected);
                adapter.notifyItemChanged(position);
                return Boolean.TRUE;
            }
            default: {
                PartitionsAdapter adapter = this.activity.adapter;
                ArrayList items = adapter.items;
                int position = this.position;
                FilterNode item = (FilterNode) items.get(position);
                SelectionState selectionTracker = adapter.selectionTracker;
                boolean selected = !((AppUtils) selectionTracker.tracker).matchesValue(item);
                ((AppUtils) selectionTracker.tracker).setFlag(item, selected);
                adapter.notifyItemChanged(position);
                return Unit.INSTANCE;
            }
        }

    }
}
