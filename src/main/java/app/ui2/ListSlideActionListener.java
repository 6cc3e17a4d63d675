package app.ui2;

import android.graphics.drawable.Drawable;
import android.util.Log;

import app.adapter.TrackListAdapter;
import app.ui.ListSliderCallbacks;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.view.ListSliderView;

/**
 * The slide action of a track list: a row slid sideways runs the action its item has for that
 * side (zone 3 is a slide to the left, 4 to the right), in the fragment's action context.
 */
public final class ListSlideActionListener implements ListSliderCallbacks {
    public final TrackListAdapter adapter;
    public final RecentlyUpdatedFragment fragment;
    public final ListSliderView list;

    public ListSlideActionListener(TrackListAdapter adapter, RecentlyUpdatedFragment fragment, ListSliderView list) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.list = list;
    }

    private int slideAction(int position, int side) {
        MpdObject item = position < adapter.getCount() ? adapter.getItem(position) : null;
        if (item == null) {
            return 0;
        }
        return side == 3 ? item.getSlideLeftAction() : item.getSlideRightAction();
    }

    /**
     * The list's icon for that side, or none when the row has no action there.
     */
    @Override
    public Drawable createThumb(int position, int side) {
        return slideAction(position, side) == 0 ? null : list.getZoneIcon(side);
    }

    @Override
    public void setScrollOffset(int position, int side) {
        int action = slideAction(position, side);
        // Action 0 means none is defined for this side, so only a warning is logged.
        if (action == 0 || fragment.actionContext == null) {
            Log.w("RecentlyUpdated", "No slide action defined for zone " + side);
            return;
        }
        adapter.getItem(position).invokeAction(fragment.actionContext, action);
    }
}
