/*
 * ViewModel for a station search. It exposes results as LiveData, starting as an empty
 * StationResults, and a list state, starting as Invalid. The query must be assigned before search
 * is called. search launches a DispatchingContinuation coroutine in viewModelScope. resetSearch
 * first marks the state Invalid and then searches again.
 */
package app.radio.list;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.favorites.DispatchingContinuation;
import app.wrapper.ObjectWrapper;

import radio.data.StationResults;
import api.SortController;
import radio.state.ListState;
import software.pelvivia.android.mpd.data.LoadState;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.internal.Intrinsics;

public final class SearchViewModel extends ViewModel {
    /**
     * Static, so it is shared by all instances. search overwrites it with "SearchViewModel::"
     * followed by the query's class simple name.
     */
    public static String tag = "h";
    public ObjectWrapper pageLoader;
    public final MutableLiveData stationsResult =
            new MutableLiveData(new StationResults());
    public final MutableLiveData filterState =
            new MutableLiveData(new ListState(LoadState.Invalid));
    public SortController query;

    @Override
    protected final void onCleared() {}

    /**
     * Throws if query was never assigned, so search and resetSearch both require it.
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
        // Launched in viewModelScope, so the coroutine is cancelled when the ViewModel is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DispatchingContinuation(this, null, 4));
    }

    public final void resetSearch() {
        ListState newState = new ListState(LoadState.Invalid);
        // LiveData.setValue must run on the main thread, so resetSearch must be called there.
        filterState.setValue(newState);
        search();
    }
}
