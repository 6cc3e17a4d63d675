/*
 * Row holder that installs a new kind 1 TouchListener on its item view at every bind, so each
 * touch on the row is consumed.
 */
package app.ui;

import android.view.View;

public final class TouchViewHolderAlt extends SelectionRowHolder {
    public static final int MODE;

    @Override
    public final void bind(ListRow row, int a, int b) {
        TouchListener touchListener = new TouchListener(1);
        this.itemView.setOnTouchListener(touchListener);
    }

    public TouchViewHolderAlt(View view) {
        super(view);
    }

    static {
        MODE = 0;
    }
}
