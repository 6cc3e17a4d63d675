package app.partitions;

import android.view.View;

import app.recycler.ViewHolder;

/**
 * Base holder for both row kinds. The adapter passes in the checked state from its selection.
 */
public abstract class PartitionViewHolder extends ViewHolder {

    public abstract void bind(FilterNode item, int position, boolean checked);

    public PartitionViewHolder(View view) {
        super(view);
    }
}
