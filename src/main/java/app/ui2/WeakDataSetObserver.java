/*
 * Adapter observer that refreshes a list fragment after its data changes, holding the fragment
 * only weakly so the observer does not keep it reachable. Kind 0 treats the fragment as a
 * RecentlyUpdatedFragment, and any other kind treats it as a SearchFragment that also updates its
 * empty view. Both branches update the tab with the new item count, reset the selection anchor and
 * cursor, and reschedule the selection refresh.
 */
package app.ui2;

import android.database.DataSetObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

import app.adapter.TrackListAdapter;
import app.selection.SelectionState;
import kotlin.jvm.internal.Intrinsics;

public final class WeakDataSetObserver extends DataSetObserver {
    public final int kind;
    public final WeakReference ref;

    public WeakDataSetObserver(MpdObjectFragment fragment, int kind) {
        this.kind = kind;
        this.ref = new WeakReference(fragment);
    }

    @Override
    public final void onChanged() {
        // Once the fragment has been collected, changes are ignored.
        Object fragment = this.ref.get();
        if (fragment != null) {

            if (this.kind == 0) {
                RecentlyUpdatedFragment fragment2 = (RecentlyUpdatedFragment) fragment;
                TrackListAdapter adapter = fragment2.adapter;
                if (adapter != null) {
                    fragment2.selectTab(adapter.getCount());
                }
                else {
                    // A RecentlyUpdatedFragment must have its adapter set and throws when it is
                    // null, whereas the search branch falls back to a count of 0.
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                ca.SelectionController selectionController = fragment2.selectionController;
                if (selectionController != null) {
                    SelectionState selectionActor = selectionController.selectionState;
                    // -1 clears both ends of the selection, so a selection does not carry over to
                    // the new data.
                    int NO_VALUE = -1;
                    selectionActor.anchor = NO_VALUE;
                    selectionActor.cursor = NO_VALUE;
                    Handler handler = selectionController.handler;
                    Runnable action = selectionController.refreshAction;
                    // Removing any pending refresh before posting collapses a burst of data
                    // changes into one refresh, 16 ms after the last change.
                    handler.removeCallbacks(action);
                    handler.postDelayed(action, 16L);

                }
            }
            else {
                SearchFragment fragment2 = (SearchFragment) fragment;
                TrackListAdapter adapter2 = fragment2.adapter;
                int count = 0;
                if (adapter2 != null) {
                    count = adapter2.getCount();
                }

                fragment2.selectTab(count);
                fragment2.updateEmptyView();
                ca.SelectionController listController = (ca.SelectionController) fragment2.listController;
                if (listController != null) {
                    SelectionState selectionActor = listController.selectionState;
                    int NO_VALUE = -1;
                    selectionActor.anchor = NO_VALUE;
                    selectionActor.cursor = NO_VALUE;
                    Handler handler2 = listController.handler;
                    Runnable action2 = listController.refreshAction;
                    handler2.removeCallbacks(action2);
                    handler2.postDelayed(action2, 16L);
                }

            }
        }
    }
}
