/*
 * Callback for a StationsFragment; the kind is chosen at construction. Kind 0 receives a
 * StationsQuery: if isSameQuery says it differs from the fragment's current query, a new query
 * built from it is stored, applyQuery runs and the adapter is reset; a query judged the same
 * changes nothing. Other kinds forward a non-null ListState to updateState.
 */
package app.radio.list;

import kotlin.Unit;

import radio.data.StationsQuery;
import radio.state.ListState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PageUpdateCallback implements Function1 {
    public final int kind;
    public final StationsFragment owner;

    public PageUpdateCallback(StationsFragment stationsfragment, int value) {
        this.kind = value;
        this.owner = stationsfragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        StationsFragment stationsfragment = this.owner;
        switch (i) {
            case 0:
                StationsQuery newQuery = (StationsQuery) obj;
                if (!newQuery.isSameQuery(stationsfragment.getQuery())) {
                    newQuery.toString();
                    // A new StationsQuery built from newQuery is stored, not the passed instance
                    // itself.
                    StationsQuery queryCopy =
                            new StationsQuery(newQuery);
                    stationsfragment.setQuery(queryCopy);
                    stationsfragment.applyQuery();
                    StationsAdapter2 stationsadapter2 =
                            stationsfragment.mAdapter;
                    if (stationsadapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                    // The adapter is reset only after the new query is stored and applied, and
                    // requires mAdapter to be set.
                    stationsadapter2.reset();
                }
                break;
            default:
                ListState listState = (ListState) obj;
                // A null state throws instead of reaching updateState.
                Intrinsics.checkNotNull(listState);
                stationsfragment.updateState(listState);
                break;
        }
        return unit;
    }
}
