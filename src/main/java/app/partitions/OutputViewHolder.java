package app.partitions;

import android.view.View;

public final class OutputViewHolder extends PartitionViewHolder {

    /**
     * Output rows bind nothing and show the inflated layout as it is.
     */
    @Override
    public final void bind(FilterNode item, int position, boolean checked) {
    }

    public OutputViewHolder(View view) {
        super(view);
    }
}
