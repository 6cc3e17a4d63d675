package app.ui;

import android.graphics.drawable.Drawable;

import app.ui2.SongListAdapter;
import app.ui2.RowSource;
import software.pelvivia.android.mpd.view.MpdRecyclerView;

/**
 * The slide action of a browse list: a row slid sideways runs the action its item has for that
 * side. It ties the list to the fragment that shows it and to the adapter whose rows it slides.
 */
public class SlideListener {
    public final Object fragment;
    public final SongListAdapter adapter;
    public final MpdRecyclerView list;

    public SlideListener(Object fragment, SongListAdapter adapter, MpdRecyclerView list) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.list = list;
    }

    /**
     * The icon drawn behind a row slid towards side: the list's icon for that side, or none when
     * the row has no action there.
     */
    public Drawable getIcon(int position, StatusUpdateEvent side) {
        RowSource row = adapter.state.getItemAt(position);
        if (row == null || row.getRowPosition(SlideSide.values()[side.ordinal()]) == 0) {
            return null;
        }
        return list.getIconDrawable(side);
    }
}
