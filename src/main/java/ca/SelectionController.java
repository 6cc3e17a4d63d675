package ca;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import app.adapter.TrackListAdapter;
import app.selection.SelectionState;
import app.ui.BindingRegistry;
import app.ui2.PaneHost;

/**
 * Keeps the visible rows of a list in step with its adapter's selection: a refresh, run now or
 * posted on the handler (a data change posts one 16 ms later), binds the rows on screen again.
 * The fragment drops listView, adapter and callback when its view goes.
 */
public final class SelectionController {
    public final Handler handler = new Handler();
    public final Runnable refreshAction = this::refreshVisibleRows;
    public final SelectionState selectionState;
    public final BindingRegistry registry;
    public ListView listView;
    public TrackListAdapter adapter;
    public PaneHost callback;

    public SelectionController(ListView listView, TrackListAdapter adapter, PaneHost callback, BindingRegistry registry) {
        this.listView = listView;
        this.adapter = adapter;
        this.callback = callback;
        this.registry = registry;
        this.selectionState = adapter.recycler;
    }

    /**
     * Binds the rows on screen again; nothing happens once the view is gone.
     */
    public final void refreshVisibleRows() {
        ListView list = listView;
        TrackListAdapter adapter = this.adapter;
        if (list == null || adapter == null) {
            return;
        }
        int first = list.getFirstVisiblePosition();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = first + i;
            // Header, footer and rows past a shrunk list are left alone.
            if (position < adapter.getCount()) {
                View child = list.getChildAt(i);
                adapter.getView(position, child, list);
            }
        }
    }
}
