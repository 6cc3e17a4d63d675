package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the navigation drawer list: its view type and stable id, and how it binds its holder.
 */
public interface BindableItem {

    int getViewType();

    long getItemId();

    void bindViewHolder(RecyclerView.ViewHolder holder);
}
