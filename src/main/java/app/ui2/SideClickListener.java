package app.ui2;

import android.view.View;

/**
 * Click on a tag type row. Kind 0 is the row itself and runs the holder's click handler; any other
 * kind is the enable toggle and runs its toggle handler.
 */
public final class SideClickListener implements View.OnClickListener {
    public final ListItemHolder holder;
    public final TagFilter item;
    public final int kind;

    public SideClickListener(ListItemHolder holder, TagFilter item, int kind) {
        this.holder = holder;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            holder.clickHandler.handleAction(item);
        } else {
            holder.longClickHandler.handleAction(item);
        }
    }
}
