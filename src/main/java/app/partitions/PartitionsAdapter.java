/*
 * RecyclerView adapter that mixes partition rows and output rows in one list, choosing the view
 * type by node class. It keeps its own copy of the nodes in items and a SelectionState whose
 * tracker decides which rows show as checked. setPartitions replaces the nodes, rebuilds the
 * selection by partition name, and refreshes every row. ToggleClickListener flips single entries
 * through the same tracker and then refreshes one row.
 */
package app.partitions;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.selection.SelectionState;

import app.util3.AppUtils;

import software.pelvivia.android.mpd.R;

public final class PartitionsAdapter extends RecyclerView.Adapter {

    public boolean pendingUpdate;
    public final PartitionsFragment activity;
    public final ArrayList<Object> items = new ArrayList<>();
    public final SelectionState selectionTracker = new SelectionState();

    public PartitionsAdapter(PartitionsFragment activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Any node that is not a PartitionItem is treated as an output row.
        return items.get(i) instanceof PartitionItem ? R.id.view_type_partition_item : R.id.view_type_output_item;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartitionViewHolder viewHolder = (PartitionViewHolder) holder;
        FilterNode item = (FilterNode) this.items.get(position);
        // The checked state is asked of the tracker on each bind, so it follows toggles without
        // the holder storing it.
        viewHolder.bind(item, position, ((AppUtils) selectionTracker.tracker).matchesValue(item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            PartitionsFragment activity = this.activity;
            if (viewType == R.id.view_type_partition_item) {
                View view = activity.getLayoutInflater().inflate(R.layout.partition_list_item, parent, false);
                return new PartitionItemViewHolder(activity, view);
            }
            // An unknown view type is logged, then raised through the catch block below.
            if (viewType != R.id.view_type_output_item) {
                Log.e("j", "undefined view type: " + viewType);
                String message = "undefined view type: " + viewType;
                throw new Exception(message);
            }
            View view = activity.getLayoutInflater().inflate(R.layout.partition_output_list_item, parent, false);
            OutputViewHolder outputViewHolder = new OutputViewHolder(view);
            TextView outputName = (TextView) view.findViewById(R.id.output_name);
            TextView outputPlugin = (TextView) view.findViewById(R.id.output_plugin);
            return outputViewHolder;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final void setPartitions(List<? extends FilterNode> partitions) {
        ArrayList<Object> items = this.items;
        items.clear();
        items.addAll(partitions);
        // Collects the partition names among the nodes the tracker's createItems yields for the
        // new items. Outputs are skipped.
        ArrayList partitionItems = ((AppUtils) this.selectionTracker.tracker).createItems(items);
        ArrayList<String> names = new ArrayList<>();

        for (FilterNode node : (ArrayList<FilterNode>) partitionItems) {
            String item;
            if (node instanceof PartitionItem) {
                item = ((PartitionItem) node).partition.getName();
            } else {
                item = null;
            }

            if (item != null) {
                names.add(item);
            }
        }

        String[] itemNames = names.toArray(new String[0]);
        // The selection is rebuilt before the refresh, so every rebind sees the new checked
        // states.
        this.updateSelection(itemNames);
        this.notifyDataSetChanged();
    }

    /**
     * Clears the selection, then selects every partition node in items whose name appears in
     * names. If two nodes share a name, both are selected. With a null array, only
     * SelectionState.clear() runs.
     */
    public final void updateSelection(String[] names) {
        SelectionState selectionTracker = this.selectionTracker;
        selectionTracker.clear();
        if (names != null) {
            ArrayList<Object> matching = new ArrayList<>();
            for (Object element : items) {
                FilterNode item = (FilterNode) element;
                if (item instanceof PartitionItem
                        && kotlin.collections.ArraysKt.contains(names, ((PartitionItem) item).partition.getName())) {
                    matching.add(element);
                }
            }

            HashSet selected = (HashSet) selectionTracker.selected;
            selected.clear();
            selected.addAll(matching);
        }

    }

    // lets a checked exception pass through a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
