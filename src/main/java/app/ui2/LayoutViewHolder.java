/*
 * Base view holder whose item view is inflated from a layout id into parent without being attached
 * to it.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class LayoutViewHolder extends RecyclerView.ViewHolder {
    public LayoutViewHolder(int itemView, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(itemView, parent, false));
    }
}
