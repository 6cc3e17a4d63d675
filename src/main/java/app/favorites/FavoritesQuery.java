package app.favorites;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import queries.FavoritesLoader;

import software.pelvivia.android.mpd.db.AppDatabase;


/**
 * Opens a LiveData on the favorite table and returns it together with its current value, sorted
 * and cut to limit.
 */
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
        i4.i_2 session = dbRepo.database.h();
        String[] tableNames = {"favorite"};
        FavoritesLoader loader = new FavoritesLoader(sinceTime, dbRepo, 4);
        session.b.g(tableNames);
        i4.a_2 liveHolder = session.g;
        liveHolder.getClass();
        androidx.lifecycle.d0_2 liveData = new i4.z_2((i4.v_2) liveHolder.q, liveHolder, false, tableNames, loader);
        // LiveData has no value until it first loads, so a null value is treated as an empty list.
        List list = (List) liveData.d();
        List items = list == null ? EmptyList.INSTANCE : list;
        ArrayList list2 = repository.getSortedItems(items, sortOrder, limit);
        return new Pair<>(liveData, list2);
    }
}
