package app.ui;

import android.view.View;

public abstract class SelectionRowHolder extends h4.g1_2 {
    /**
     * Called by SectionAdapter with the row's index and the fragment's current selected count.
     */
    public abstract void bind(ListRow listRow, int position, int selectedCount);

    public SelectionRowHolder(View view) {
        super(view);
    }
}
