/*
 * Builds a LiveData from an AppDatabase that watches the favorite table and is filled by
 * FavoritesLoader from sinceTime on. It is returned paired with the repository's sorted, limited
 * copy of whatever value the LiveData holds at that moment.
 */
package app.favorites;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import queries.FavoritesLoader;

import software.pelvivia.android.mpd.db.AppDatabase;


public final class FavoritesQuery implements Function1 {
    public final long sinceTime;
    public final FavoritesRepository repository;
    public final FavoritesSort sortOrder;
    public final int limit;

    public FavoritesQuery(long sinceTime, FavoritesRepository db, FavoritesSort sortOrder, int limit) {
        this.sinceTime = sinceTime;
        this.repository = db;
        this.sortOrder = sortOrder;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object obj) {
        AppDatabase database = (AppDatabase) obj;
        Intrinsics.checkNotNullParameter(database, "db");
        app.db.server.FavoritesRepository dbRepo = database.favoritesRepository();
        androidx.room.InvalidationTracker session = dbRepo.database.getInvalidationTracker();
        String[] tableNames = {"favorite"};
        FavoritesLoader loader = new FavoritesLoader(sinceTime, dbRepo, 4);
        // Room's invalidation tracker re-runs the loader when the favorite table changes; the
        // false flag means the query is not wrapped in a transaction.
        androidx.lifecycle.LiveData liveData = session.createLiveData(tableNames, false, loader);
        List list = (List) liveData.getValue();
        // A LiveData with no value yet returns null here, and the empty list is sorted instead, so
        // getSortedItems always receives a list.
        List items = list == null ? EmptyList.INSTANCE : list;
        ArrayList list2 = repository.getSortedItems(items, sortOrder, limit);
        return new Pair<>(liveData, list2);
    }
}
