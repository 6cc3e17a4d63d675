/*
 * Binds a one-line checkbox row to a tag row in a selection list.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import software.pelvivia.android.mpd.R;

public final class ChecklistHolder extends SelectionRowHolder {

    public final CompoundButton checkBox;

    public ChecklistHolder(Context ctx, ViewGroup parent) {
        super(LayoutInflater.from(ctx).inflate(R.layout.list_item_check_box_one_line, parent, false));
        checkBox = itemView.findViewById(android.R.id.text1);
    }

    @Override
    public void bind(ListRow _item, int _index, int unused) {
        final MpdMetaRow item = (MpdMetaRow) _item;
        // Rows before index unused are checked; for example, with unused = 3, rows 0 to 2 are
        // checked and row 3 is not.
        final boolean checked = _index < unused;
        checkBox.setText(item.meta.getItemMeta().titleRes);
        checkBox.setChecked(checked);
        // When exactly one row is checked, that row's view is disabled; unchecked rows always stay
        // enabled.
        itemView.setEnabled(unused > 1 || !checked);
    }
}
