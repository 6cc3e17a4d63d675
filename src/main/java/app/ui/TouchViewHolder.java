/*
 * List item holder that installs a new kind 0 TouchListener on its item view at every bind, so
 * each touch on the row is consumed.
 */
package app.ui;

import android.view.View;

public final class TouchViewHolder extends SelectionItemHolder {
    public static final int MODE;

    @Override
    public final void bind(ListItem item, int a, int b) {
        TouchListener touchListener = new TouchListener(0);
        this.itemView.setOnTouchListener(touchListener);
    }

    public TouchViewHolder(View view) {
        super(view);
    }

    static {
        MODE = 0;
    }
}
