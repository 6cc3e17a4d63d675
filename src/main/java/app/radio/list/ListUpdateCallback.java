/*
 * Observer callback for a RadioListFragment; the kind is chosen at construction. Kind 0 takes a
 * new StationResults, hands its list to the adapter and reapplies the adapter's current filter.
 * Other kinds pass a ListState to the fragment's showListState.
 */
package app.radio.list;

import kotlin.Unit;

import radio.data.StationResults;
import radio.state.ListState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;

public final class ListUpdateCallback implements Function1 {
    public final int kind;
    public final RadioListFragment fragment;

    public ListUpdateCallback(RadioListFragment radiolistfragment, int value) {
        this.kind = value;
        this.fragment = radiolistfragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        RadioListFragment radiolistfragment = this.fragment;
        switch (i) {
            case 0:
                StationResults results = (StationResults) obj;
                Objects.toString(results);
                // The adapter must already exist when results arrive, otherwise an
                // uninitialized-property exception is thrown.
                StationsAdapter adapter = radiolistfragment.adapter;
                if (adapter != null) {
                    ArrayList items = results.results;
                    Intrinsics.checkNotNullParameter(items, "items");
                    items.size();
                    // The results list is assigned by reference, so the adapter and the
                    // StationResults share one ArrayList.
                    adapter.items = items;
                    // Reapplying the same filter rebuilds the displayed rows from the new items. A
                    // blank filter shows them at once; otherwise a filtering job is started.
                    adapter.setFilter(adapter.filter);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
            default:
                ListState it = (ListState) obj;
                Objects.toString(it);
                // A null state throws here instead of reaching showListState.
                Intrinsics.checkNotNull(it);
                radiolistfragment.showListState(it);
                break;
        }
        return unit;
    }
}
