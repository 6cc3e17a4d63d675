/*
 * Long-pressing an item in the recently-updated list runs the select-from-set action on that item
 * through the fragment's action context, and the action's result tells the list whether the press
 * was consumed.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import actions.ActionContext;
import app.adapter.TrackListAdapter;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final TrackListAdapter adapter;
    public final RecentlyUpdatedFragment fragment;

    public ItemLongClickListener(TrackListAdapter recentlyUpdatedAdapter, RecentlyUpdatedFragment recentlyUpdatedFragment) {
        this.adapter = recentlyUpdatedAdapter;
        this.fragment = recentlyUpdatedFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        boolean handled;

        int n = RecentlyUpdatedFragment.NO_FLAGS;
        // The adapter item is cast to MpdObject, so the adapter must hold only MpdObject items;
        // actionContext must be non-null or the check throws.
        Object itemAtPosition = this.adapter.getItem(i);
        ActionContext actionContext = this.fragment.actionContext;
        Intrinsics.checkNotNull(actionContext);
        handled = ((MpdObject) itemAtPosition).invokeAction(actionContext, R.id.action_select_from_set);
        return handled;
    }
}
