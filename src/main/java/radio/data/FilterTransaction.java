package radio.data;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FilterTransaction implements kotlin.jvm.functions.Function1 {
    public final int operation;
    public final FilterStore store;
    public final Search2 search;

    /**
     * operation picks the branch taken in a; insertStatement is never used here.
     */
    public FilterTransaction(FilterStore store, Search2 search, int operation) {
        this.operation = operation;
        this.store = store;
        this.search = search;
    }

    // Runs the selected adapter operation for the search on the given connection.
    @Override
    public final Object invoke(Object p0) {
        int operation = this.operation;
        p4.a_2 connection = (p4.a_2) p0;
        // Operation 0 goes to cache.J and returns Unit. Any other value goes to deleteStatement.J
        // and returns its result.
        switch (operation) {
            case 0:
                Intrinsics.checkNotNullParameter(connection, "_connection");
                store.cache.J(connection, search);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(connection, "_connection");
                return store.deleteStatement.J(connection, search);
        }
    }
}
