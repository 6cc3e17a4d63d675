package app.radio.list;

import androidx.lifecycle.c1_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.u0_2;

import app.favorites.DispatchingContinuation;
import app.wrapper.ObjectWrapper;

import radio.data.StationResults;
import api.SortController;
import radio.state.ListState;
import software.pelvivia.android.mpd.data.LoadState;

import va.v_2;

import kotlin.jvm.internal.Intrinsics;

public final class SearchViewModel extends c1_2 {
    /**
     * This field is shared by all instances. Every search overwrites it with "SearchViewModel::"
     * plus the query's class name.
     */
    public static String tag = "h";
    public ObjectWrapper pageLoader;
    public final g0_2 stationsResult =
            new g0_2(new StationResults());
    public final g0_2 filterState =
            new g0_2(new ListState(LoadState.Invalid));
    public SortController query;

    @Override
    public final void b() {}

    /**
     * query must be assigned before use; while it is unset this throws instead of returning.
     */
    public final SortController getQuery() {
        SortController taskController = this.query;
        if (taskController != null) {
            return taskController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mQuery");
        throw null;
    }

    public final void search() {
        StringBuilder sb = new StringBuilder();
        sb.append(SearchViewModel.class.getSimpleName());
        sb.append("::");
        sb.append(getQuery().getClass().getSimpleName());
        tag = sb.toString();
        v_2.q(u0_2.i(this), null, null, new DispatchingContinuation(this, null, 4), 3);
    }

    public final void resetSearch() {
        // The state is set to Invalid before the new search starts.
        ListState newState = new ListState(LoadState.Invalid);
        filterState.k(newState);
        search();
    }
}
