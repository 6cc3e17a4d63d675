/*
 * Base for partition-list rows. The adapter calls bind with each node, its position and whether it
 * is selected.
 */
package app.partitions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PartitionViewHolder extends RecyclerView.ViewHolder {

    public abstract void bind(FilterNode item, int position, boolean checked);

    public PartitionViewHolder(View view) {
        super(view);
    }
}
