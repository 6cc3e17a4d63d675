/*
 * Binds one partition row: it shows the name and a checkbox, and routes clicks and long clicks to
 * ToggleClickListener, which flips that row's selection in the fragment's adapter. The default
 * partition is shown but cannot be selected. Its checkbox is hidden and unchecked, the row is not
 * clickable, and it gets no click or long-click handler.
 */
package app.partitions;

import android.view.View;
import android.widget.TextView;

import home.ClickHandler;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.view.CheckableImageView;

import app.favorites.LongClickHandler;

public final class PartitionItemViewHolder extends PartitionViewHolder {

    public final PartitionsFragment activity;
    public final TextView titleView;
    public final CheckableImageView checkBox;

    public PartitionItemViewHolder(PartitionsFragment activity, View view) {
        super(view);
        this.activity = activity;
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.checkBox = (CheckableImageView) view.findViewById(R.id.checkbox);
    }

    @Override
    public final void bind(FilterNode item, int position, boolean checked) {
        PartitionItem partitionItem;
        // Any other node type leaves the view untouched.
        if (item instanceof PartitionItem) {
            partitionItem = (PartitionItem) item;
        } else {
            partitionItem = null;
        }

        if (partitionItem != null) {
            Command.PartitionInfo partition = partitionItem.partition;
            this.titleView.setText(partition.getName());
            boolean isDefault = partition.isDefault();
            CheckableImageView checkBox = this.checkBox;
            checkBox.setChecked(checked && !isDefault);
            PartitionsFragment activity = this.activity;
            // The checkbox is visible only in selection mode, and never for the default partition.
            checkBox.setVisibility(!activity.isSelectionMode() || isDefault ? View.GONE : View.VISIBLE);

            View itemView = this.itemView;
            itemView.setClickable(!isDefault);
            // Listeners are rebuilt on every bind because they capture this position. A recycled
            // view would otherwise act on the row it last showed.
            ToggleClickListener longClickListener;
            if (isDefault) {
                longClickListener = null;
            } else {
                // A long click uses selector 0, which calls prepareToggle on the fragment first. A
                // plain click uses selector 1 and only flips the selection.
                longClickListener = new ToggleClickListener(activity, position, 0);
            }
            itemView.setOnLongClickListener(longClickListener != null ? new LongClickHandler(9, longClickListener) : null);

            ToggleClickListener clickListener;
            if (isDefault) {
                clickListener = null;
            } else {
                clickListener = new ToggleClickListener(activity, position, 1);
            }
            itemView.setOnClickListener(clickListener != null ? new ClickHandler(3, clickListener) : null);
        }

    }
}
