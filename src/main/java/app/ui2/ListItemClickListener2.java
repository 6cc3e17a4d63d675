/*
 * Click handler for a TagRecyclerFragment, with kind choosing the behaviour. Kind 0 handles a
 * click on a list row, 1 flips the favourites-only setting for the list's tag, and any other kind
 * scrolls to the group indicator's last shown position. Every kind needs screenState; if it is
 * null, the exception built by logAndCreateException is thrown.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppSettings;
import app.descriptor.CommonHelpers;
import app.selection.SelectionState;
import app.ui3.TagGroupIndicator;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.data.MpdObject;
import app.db.server.MpdTag;

public final class ListItemClickListener2 implements View.OnClickListener {
    public final int kind;
    public final TagRecyclerFragment owner;

    public ListItemClickListener2(TagRecyclerFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        TagRecyclerFragment tagRecyclerFragment;
        switch (this.kind) {
            case 0: {
                tagRecyclerFragment = this.owner;
                int i = TagRecyclerFragment.INITIAL_STATE;
                // Row clicks are ignored while the fragment has no RecyclerView.
                if (tagRecyclerFragment.recyclerView != null) {
                    ListScreenState listScreenState = tagRecyclerFragment.screenState;
                    if (listScreenState == null) {
                        throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                    }
                    SongListAdapter as = listScreenState.adapter;
                    ItemsStore mpdObjectsStore = listScreenState.owner.itemsStore;
                    // The position comes from the clicked view's parent RecyclerView, and -1 means
                    // the view is not bound to an adapter item, so the click is ignored.
                    int bindingAdapterPosition = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                    if (bindingAdapterPosition != -1) {
                        RowSource rowSource = as.state.getItemAt(bindingAdapterPosition);
                        MpdObject barGraph;
                        if (rowSource != null) {
                            barGraph = rowSource.getDataSource();
                        } else {
                            barGraph = null;
                        }
                        // In action mode, a row with a data object and a store flips its selection
                        // to the opposite of matchesValue, so a selected row becomes unselected,
                        // and only that row is redrawn. Otherwise, including in action mode when
                        // the row has no data object, the row handles the click through acceptRow.
                        if (tagRecyclerFragment.isActionModeActive() && barGraph != null && mpdObjectsStore != null) {
                            SelectionState selectionState = mpdObjectsStore.keepAliveLock;
                            if (selectionState != null) {
                                boolean buildAction = !((AppUtils) selectionState.tracker).matchesValue(barGraph);
                                ((AppUtils) selectionState.tracker).setFlag(barGraph, buildAction);
                            }
                            as.notifyItemChanged(bindingAdapterPosition);
                        } else if (rowSource != null) {
                            DelegatingPaneHost chainTaskStarter = tagRecyclerFragment.actionContext;
                            rowSource.acceptRow(as, chainTaskStarter, false);
                        }
                    }
                }
                break;
            }
            case 1: {
                tagRecyclerFragment = this.owner;
                AppSettings config = tagRecyclerFragment.config;
                ListScreenState listScreenState = tagRecyclerFragment.screenState;
                if (listScreenState == null) {
                    throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                }
                MpdTag mpdTag = listScreenState.listTag;
                // Writes the opposite of the current value under the key for this list's tag, so
                // each click flips favourites-only for that tag alone.
                boolean flag = !config.isShowFavoritesOnly(mpdTag);
                config.setBoolean(config.getShowFavoritesOnlyKey(mpdTag), flag);
                break;
            }
            default: {
                tagRecyclerFragment = this.owner;
                // Without an indicator the target is 0, the top of the list.
                int lastNonEmptyGroup = 0;
                TagGroupIndicator indicator = tagRecyclerFragment.groupIndicator;
                if (indicator != null) {
                    lastNonEmptyGroup = indicator.lastShown;
                }
                ListScreenState listScreenState = tagRecyclerFragment.screenState;
                if (listScreenState == null) {
                    throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                }
                SongListAdapter as = listScreenState.adapter;
                // Out-of-range targets are skipped. For example, a last shown position of 12 in a
                // 10-item list, or a negative one, causes no scroll.
                if (lastNonEmptyGroup >= 0 && lastNonEmptyGroup < as.state.getCount()) {
                    RecyclerView recyclerView = tagRecyclerFragment.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(lastNonEmptyGroup);
                    }
                }
                break;
            }
        }
    }
}
