/*
 * Preference-change callback that pushes a grid-size option from an IntPreference into a
 * TagRecyclerFragment, with the branch chosen by action. Action 0 records the grid size and
 * recomputes the column width in pixels. Any other action records the tag grid size and has the
 * fragment rebuild its grid state.
 */
package app.ui2;

import android.content.Context;

import app.config.ChangeCallback;
import app.config.ConfigUtils;
import app.config.IntPreference;
import app.config.PrefSubscription;
import app.descriptor.CommonHelpers;
import app.db.server.MpdTag;

public final class ItemLoadCallback implements ChangeCallback {
    public final int action;
    public final IntPreference source;
    public final MpdTag server;
    public final TagRecyclerFragment owner;

    public ItemLoadCallback(TagRecyclerFragment tagRecyclerFragment, IntPreference intPreference, MpdTag mpdTag, int action) {
        this.action = action;
        this.owner = tagRecyclerFragment;
        this.source = intPreference;
        this.server = mpdTag;
    }

    @Override
    public final void onChanged(PrefSubscription prefSubscription) {
        switch (this.action) {
            case 0: {
                int initialState = TagRecyclerFragment.INITIAL_STATE;
                // The size recorded here is read for this.server, but the pixel width below is
                // looked up from the fragment's own config for the screen's current listTag.
                int key = this.source.getGridSize(this.server);
                this.owner.lastSizeOption = key;
                ListScreenState listScreenState = this.owner.screenState;
                if (listScreenState != null) {
                    Context context = this.owner.getContext();
                    if (context != null) {
                        this.owner.columnWidth = context.getResources().getDimensionPixelSize(ConfigUtils.albumsGridItemWidth(this.owner.config.getGridSize(listScreenState.listTag)));
                    }
                    // This runs even when the fragment has no context; in that case the previous
                    // columnWidth is applied again.
                    this.owner.applyGridColumnWidth();
                    break;
                } else {
                    // Action 0 may only fire once the fragment has a screen state; before that, an
                    // exception built by CommonHelpers is thrown.
                    throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                }
            }
            default: {
                int initialState = TagRecyclerFragment.INITIAL_STATE;
                int userKey = this.source.getTagGridSize(this.server);
                this.owner.lastTagGridSize = userKey;
                this.owner.refreshGridState();
                break;
            }
        }
    }
}
