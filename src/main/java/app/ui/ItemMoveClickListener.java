/*
 * Moves an entry between the selected head of a fragment's list and the unselected tail when it is
 * clicked. Entries before index selectedCount are the selected ones, and the entry at index
 * selectedCount sits on the boundary. Kind 0 edits an ExtraDetailsFragment of ListItems that
 * allows 1 to 5 selected entries. Other kinds edit a BaseExtraDetailsFragment of ListRows that
 * allows 2 to 3. After each move the fragment's adapter is notified so that the rows rebind and
 * receive listeners with fresh positions.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

public final class ItemMoveClickListener implements View.OnClickListener {
    // Selects which fragment and item type this listener works on.
    public final int kind;
    public final Object item;
    public final AppCompatDialogFragment owner;
    /**
     * Position captured when SectionAdapter bound the row. It stays correct only until the list
     * changes and the rows are rebound.
     */
    public final int position;

    public ItemMoveClickListener(AppCompatDialogFragment listOwner, Object item, int position, int kind) {
        this.kind = kind;
        this.owner = listOwner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object item = this.item;
        AppCompatDialogFragment owner = this.owner;
        switch (kind) {
            case 0:
                {
                    ExtraDetailsFragment fragment = (ExtraDetailsFragment) owner;
                    ListItem listItem = (ListItem) item;
                    // Clicks on entries that are not a MpdMetaItem do nothing.
                    if (listItem instanceof MpdMetaItem) {
                        MpdMetaItem metaItem = (MpdMetaItem) listItem;
                        ArrayList list = fragment.items;
                        int selectedCount = fragment.selectedCount;
                        // Clicked entry is selected: it leaves the head. With [A,B,C,X,E] and
                        // count 3, clicking B gives [A,C,X,B,E] and count 2, so B lands just after
                        // X.
                        if (position < selectedCount) {
                            // The only selected entry cannot be moved out.
                            if (selectedCount == 1) {
                                return;
                            }
                            fragment.selectedCount = selectedCount - 1;
                            list.remove(position);
                            // Inserting at the old count after a removal places the entry one slot
                            // past the new boundary.
                            list.add(selectedCount, metaItem);
                        } else {
                            // With count 5 and [A,B,C,D,E,X,F], clicking F gives [A,B,C,D,F,X,E]:
                            // E is pushed out and the count stays 5.
                            if (selectedCount == 5) {
                                // At the limit the entry at the boundary moves up one place
                                // instead of the selection growing.
                                Object removed = list.remove(selectedCount);
                                ListItem boundaryItem = (ListItem) removed;
                                // Only the local copy drops, so the insertion below goes just
                                // before the moved boundary entry.
                                selectedCount--;
                                list.add(selectedCount, boundaryItem);
                            } else {
                                // Below the limit, [A,X,F] with count 1 and a click on F gives
                                // [A,F,X] with count 2.
                                fragment.selectedCount = selectedCount + 1;
                            }
                            list.remove(position);
                            list.add(selectedCount, metaItem);
                        }
                        Objects.toString(list);
                        fragment.mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            default:
                {
                    BaseExtraDetailsFragment fragment = (BaseExtraDetailsFragment) owner;
                    ListRow listRow = (ListRow) item;
                    if (listRow instanceof MpdMetaRow) {
                        MpdMetaRow metaRow = (MpdMetaRow) listRow;
                        ArrayList list = fragment.items;
                        int selectedCount = fragment.selectedCount;
                        if (position < selectedCount) {
                            // This list keeps at least 2 selected rows, so a click on a selected
                            // row does nothing while the count is 2 or less.
                            if (selectedCount <= 2) {
                                return;
                            }
                            fragment.selectedCount = selectedCount - 1;
                            list.remove(position);
                            list.add(selectedCount, metaRow);
                        } else {
                            // The count never grows past 3, and the rows are moved the same way as
                            // in kind 0.
                            if (selectedCount >= 3) {
                                // At the limit the row at the boundary moves up one place
                                // instead of the selection growing.
                                Object removed = list.remove(selectedCount);
                                ListRow boundaryRow = (ListRow) removed;
                                selectedCount--;
                                list.add(selectedCount, boundaryRow);
                            } else {
                                fragment.selectedCount = selectedCount + 1;
                            }
                            list.remove(position);
                            list.add(selectedCount, metaRow);
                        }
                        Objects.toString(list);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    return;
                }
        }
    }
}
