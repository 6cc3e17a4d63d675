/*
 * Base view holder for selection list rows. SectionAdapter calls bind with the row, its position
 * and the selected count.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectionRowHolder extends RecyclerView.ViewHolder {
    public abstract void bind(ListRow listRow, int position, int selectedCount);

    public SelectionRowHolder(View view) {
        super(view);
    }
}
