/*
 * Feeds a spinner with the partitions the server's partition controller holds, reading that list
 * on every call rather than copying it. The closed view and the drop-down rows both go through
 * createItemView with different layouts. Each marks as checked the row whose name equals the
 * server's current partition name. With no server or no list, the adapter reports zero items.
 */
package app.partitions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class PartitionSpinnerAdapter extends BaseAdapter {

    public static final int DEFAULT_FLAG = 0;
    public final MpdServer server;
    public final int itemLayout;
    public final int dropDownLayout;

    public PartitionSpinnerAdapter(MpdServer server, int itemLayoutId) {
        super();
        this.server = server;
        this.itemLayout = itemLayoutId;
        this.dropDownLayout = R.layout.support_simple_spinner_dropdown_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean checked = this.findSelectedIndex() == position;
        return this.createItemView(position, convertView, parent, this.itemLayout, checked);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        boolean checked = this.findSelectedIndex() == position;
        return this.createItemView(position, convertView, parent, this.dropDownLayout, checked);
    }

    /**
     * Linear scan for the partition whose name equals the server's current one, compared with
     * Objects.equals so null names compare without throwing. Returns -1 when nothing matches, for
     * example with an empty list, so no row is checked.
     */
    public final int findSelectedIndex() {
        MpdServer server = this.server;
        String partitionName = server != null ? server.serverStats.partitionName() : null;

        int index = 0;
        for (Command.PartitionInfo partition : (List<Command.PartitionInfo>) this.getPartitions()) {
            if (Objects.equals(partition.getName(), partitionName)) {
                return index;
            }
            index++;
        }

        return -1;
    }

    public final View createItemView(int position, View convertView, ViewGroup parent, int layoutId, boolean checked) {
        // A recycled view is reused as is, so both layouts must carry the android text1 id.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(((Command.PartitionInfo) this.getPartitions().get(position)).getName());
        // Only a CheckedTextView can show the check mark. Other layouts just show the name.
        if (textView instanceof CheckedTextView) {
            ((CheckedTextView) textView).setChecked(checked);
        }

        return convertView;
    }

    public final List getPartitions() {
        MpdServer server = this.server;
        if (server != null) {
            ArrayList partitions = server.partitionController.partitionsList;
            if (partitions != null) {
                return partitions;
            }
        }

        return Collections.EMPTY_LIST;
    }

    @Override
    public int getCount() {
        return this.getPartitions().size();
    }

    @Override
    public Object getItem(int position) {
        return (Command.PartitionInfo) this.getPartitions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
