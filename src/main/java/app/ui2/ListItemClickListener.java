/*
 * Forwards a row click in the recently-updated list to the adapter's item at that position. The
 * item then runs its own click action with the fragment's action context.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

import app.adapter.TrackListAdapter;
import software.pelvivia.android.mpd.data.MpdObject;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final TrackListAdapter listAdapter;
    public final RecentlyUpdatedFragment owner;

    public ListItemClickListener(TrackListAdapter listAdapter, RecentlyUpdatedFragment owner) {
        this.listAdapter = listAdapter;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int clickFlags = RecentlyUpdatedFragment.NO_FLAGS;

        MpdObject item = listAdapter.getItem(position);

        // Throws NullPointerException if the fragment has no action context yet, so the item's
        // action does not run.
        item.invokeClickAction(Objects.requireNonNull(owner.actionContext));
    }
}
