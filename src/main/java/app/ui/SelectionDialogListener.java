/*
 * Handles the two buttons of the selection dialog. Kind 0 gathers the MpdTag of each selected row
 * and passes the new list to onSelectionChanged. Any other kind asks the fragment to reset its
 * items.
 */
package app.ui;

import android.content.DialogInterface;

import app.db.server.MpdTag;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectionDialogListener implements DialogInterface.OnClickListener {
    // Selects the dialog button this listener handles.
    public final int kind;
    public final BaseExtraDetailsFragment owner;

    public SelectionDialogListener(BaseExtraDetailsFragment baseExtraDetailsFragment, int kind) {
        this.kind = kind;
        this.owner = baseExtraDetailsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MpdTag tag;
        switch (this.kind) {
            case 0:
                BaseExtraDetailsFragment baseExtraDetailsFragment = this.owner;
                // Only the first selectedCount rows are selected. subList is a view, so the tags
                // are copied into a new list before being handed on.
                Iterable subList = baseExtraDetailsFragment.items.subList(0, baseExtraDetailsFragment.selectedCount);
                ArrayList arrayList = new ArrayList();
                Iterator it = subList.iterator();
                while (it.hasNext()) {
                    ListRow listRow = (ListRow) it.next();
                    MpdMetaRow mpdMetaRow = listRow instanceof MpdMetaRow ? (MpdMetaRow) listRow : null;
                    // Rows that are not MpdMetaRows, such as the divider, and rows without a tag
                    // are skipped, so the result can be shorter than selectedCount.
                    if (mpdMetaRow != null && (tag = mpdMetaRow.meta) != null) {
                        arrayList.add(tag);
                    }
                }
                baseExtraDetailsFragment.onSelectionChanged(arrayList);
                break;
            default:
                this.owner.resetItems();
                break;
        }
    }
}
