package app.ui;

import android.view.View;

public abstract class SelectionItemHolder extends h4.g1_2 {
    /**
     * Called by SectionAdapter with the entry's index and the fragment's current selected count.
     */
    public abstract void bind(ListItem listItem, int position, int selectedCount);

    public SelectionItemHolder(View view) {
        super(view);
    }
}
