/*
 * Tells the grid layout how many columns each item takes: a TagGroupHeader spans the whole row,
 * and every other item takes one column.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

import software.pelvivia.android.mpd.view.VarColumnGridLayoutManager;

public final class VarSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final ItemsStore adapter;
    public final VarColumnGridLayoutManager layoutManager;

    public VarSpanSizeLookup(ItemsStore adapter, VarColumnGridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        Object item = this.adapter.getItemAt(position);
        int span;

        if (item instanceof TagGroupHeader) {
            VarColumnGridLayoutManager manager = this.layoutManager;
            // The span count is read on each call, so a header follows the current column count;
            // for example, 3 columns give span 3.
            int x = manager.getSpanCount();

            span = x;
        } else {
            span = 1;
        }

        return span;
    }
}
