package app.ui2;

import recycler.IntentHandler;
import software.pelvivia.android.mpd.view.VarColumnGridLayoutManager;

/**
 * Group headers take the full row width; every other item takes one column.
 */
public final class VarSpanSizeLookup extends IntentHandler {
    public final ItemsStore adapter;
    public final VarColumnGridLayoutManager layoutManager;

    public VarSpanSizeLookup(ItemsStore adapter, VarColumnGridLayoutManager layoutManager) {
        super(0, (byte) 0);
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        Object item = this.adapter.getItemAt(position);
        int span;

        if (item instanceof TagGroupHeader) {
            VarColumnGridLayoutManager manager = this.layoutManager;
            int x = manager.spanCount;

            span = x;
        } else {
            span = 1;
        }

        return span;
    }
}
