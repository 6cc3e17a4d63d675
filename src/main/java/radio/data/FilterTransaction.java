package radio.data;

import androidx.sqlite.SQLiteConnection;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FilterTransaction implements kotlin.jvm.functions.Function1 {
    public final int operation;
    public final FilterStore store;
    public final Search2 search;

    /**
     * operation picks the branch taken in invoke; insertStatement is never used here.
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
        SQLiteConnection connection = (SQLiteConnection) p0;
        // Operation 0 updates the search through cache and returns Unit. Any other value inserts it
        // through deleteStatement and returns the new row id.
        switch (operation) {
            case 0:
                Intrinsics.checkNotNullParameter(connection, "_connection");
                store.cache.handle(connection, search);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(connection, "_connection");
                return store.deleteStatement.insertAndReturnId(connection, search);
        }
    }
}
