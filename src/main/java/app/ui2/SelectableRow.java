/*
 * Base for list rows that carry a stable id, a view type, an optional click handler and a
 * selection flag. bindViewHolder shows the selection on checkable views and wires clicks.
 */
package app.ui2;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import app.favorites.ActionClickListener;

public abstract class SelectableRow implements BindableItem {

    public final long itemId;
    public final int viewType;
    public final ResultCallback2 clickHandler;
    public boolean selected;

    public SelectableRow(long j, int n, ResultCallback2 clickHandler) {
        this.itemId = j;
        this.viewType = n;
        this.clickHandler = clickHandler;
    }

    @Override
    public final int getViewType() {
        return viewType;
    }

    @Override
    public final long getItemId() {
        return itemId;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder) {
        View v = viewHolder.itemView;
        // Only item views that implement Checkable can show the selected state.
        Checkable chk = (v instanceof Checkable) ? (Checkable) v : null;
        if (chk != null) chk.setChecked(selected);
        // The listener is cleared when there is no handler, because a recycled view would
        // otherwise keep the previous row's click behaviour.
        if (clickHandler == null) {
            v.setOnClickListener(null);
        } else {
            ActionClickListener listener = new ActionClickListener(18, this);
            v.setOnClickListener(listener);
        }
    }
}
