/*
 * Binds a one-line checkbox row to a tag item in a selection list.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import software.pelvivia.android.mpd.R;

public final class CheckItemHolder extends SelectionItemHolder {

    public final CompoundButton checkBox;

    public CheckItemHolder(Context ctx, ViewGroup parent) {
        super(LayoutInflater.from(ctx).inflate(R.layout.list_item_check_box_one_line, parent, false));
        checkBox = itemView.findViewById(android.R.id.text1);
    }

    @Override
    public void bind(ListItem _item, int _index, int unused) {
        final MpdMetaItem item = (MpdMetaItem) _item;
        // Rows before index unused are checked; for example, with unused = 2, rows 0 and 1 are
        // checked and row 2 is not.
        final boolean checked = _index < unused;
        checkBox.setText(item.meta.getItemMeta().titleRes);
        checkBox.setChecked(checked);
        // When exactly one row is checked, that row's view is disabled; unchecked rows always stay
        // enabled.
        itemView.setEnabled(unused > 1 || !checked);
    }
}
