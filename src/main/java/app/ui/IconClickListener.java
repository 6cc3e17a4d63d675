package app.ui;

import android.view.View;

/**
 * Click on a row's image or end indicator. Kind 0 hands the click to the listener as a click on
 * the whole row, so the listener finds the item from the row view.
 */
public final class IconClickListener implements View.OnClickListener {
    public final int kind;
    public final ListItemHolder holder;
    public final View.OnClickListener listener;

    public IconClickListener(int kind, ListItemHolder holder, View.OnClickListener listener) {
        this.kind = kind;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                listener.onClick(holder.itemView);
                break;
        }
    }
}
