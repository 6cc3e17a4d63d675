/*
 * Base view holder for selection list items. SectionAdapter calls bind with the item, its position
 * and the selected count.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectionItemHolder extends RecyclerView.ViewHolder {
    public abstract void bind(ListItem listItem, int position, int selectedCount);

    public SelectionItemHolder(View view) {
        super(view);
    }
}
