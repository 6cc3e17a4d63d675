/*
 * Keeps the user's favorites in the app database and turns stored rows into live MpdObjects for
 * display. Work goes through AppDatabase.execute as a task with a success handler and an error
 * handler; getFavoritesItems is the exception and blocks the caller instead. getSortedItems is the
 * core step: it resolves each row, schedules deletion of rows that no longer resolve, then sorts
 * and limits the rest. Listeners registered through ObserverList are notified from snapshots of
 * the listener list.
 */
package app.favorites;

import androidx.room.util.DBUtil;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.db.server.MpdUri;
import queries.FavoritesLoader;
import app.ui4.ObserverList;
import app.radio.StationDatabase;
import app.radio.StationInfo;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjects;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.FavoriteData;
import software.pelvivia.android.mpd.server.MpdServer;

public final class FavoritesRepository extends ObserverList {
    /**
     * Log tag shared with FavoriteCallbacks, taken from the class's simple name.
     */
    public static final String TAG = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(FavoritesRepository.class).getSimpleName();
    public final AppDatabase database;

    /**
     * Takes the database from the application singleton, so MpdStandaloneApp.instance must be set
     * before construction.
     */
    public FavoritesRepository() {
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        this.database = app.getDatabase();
    }

    /**
     * Hands a LoadCall to AppDatabase.execute; the result reaches onResult and any failure reaches
     * onError, each through a ResultForwarder with its own mode.
     */
    public final void fetchFavorites(List list, FavoritesSort sortOrder, int i, Function1 onResult, Function1 onError) {
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        AppDatabase.execute(this.database, new LoadCall(this, list, sortOrder, i), new ResultForwarder(onResult, 0), new ResultForwarder(onError, 1));
    }

    /**
     * Resolves stored rows to live objects, schedules deletion of rows that no longer resolve,
     * then sorts the survivors and returns at most i of them. A station that exists while radio is
     * not allowed is left out of the result but is not deleted.
     */
    public final ArrayList getSortedItems(List list, FavoritesSort sortOrder, int i) {
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        // Radio favorites count only while radio is allowed, as in BackgroundJob kind 0.
        boolean isConnected = WidgetHelpers.getClient().isRadioAllowed();
        // uids of favorites that no longer resolve and get deleted
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        for (FavoriteData favoriteData : (List<FavoriteData>) list) {
            MpdUri mpdUri = favoriteData.getMpdUri();
            Playlist matchingPlaylist = null;
            Object pair = null;
            // An invalid URI can never resolve, so its row is queued for deletion.
            if (!mpdUri.isValid()) {
                arrayList2.add(Long.valueOf(favoriteData.getUid()));
            } else {
                MpdObject.Companion.getClass();
                MpdObject findObjectByUri = MpdObjects.findObjectByUri(mpdUri);
                if (findObjectByUri instanceof RadioStation) {
                    RadioStation radioStation = (RadioStation) findObjectByUri;
                    Uri uri = radioStation.stationRow.streamUri;
                    String valueOf = uri == null ? "" : String.valueOf(uri);
                    MpdStandaloneApp app1 = MpdStandaloneApp.instance;
                    StationInfo findStationByStream = StationDatabase.findStationByStream(WidgetHelpers.getRadioStationManager().getDatabaseHelper().getReadableDatabase(), valueOf);
                    // -1 marks a station that is missing from the station database; such a
                    // favorite is deleted.
                    long j = findStationByStream == null ? -1L : findStationByStream.dbId;
                    if (j == -1) {
                        arrayList2.add(Long.valueOf(favoriteData.getUid()));
                    } else if (isConnected) {
                        radioStation.setDbId(j);
                        MpdObject findObjectByUri2 = MpdObjects.findObjectByUri(radioStation.getUri());
                        if (findObjectByUri2 != null) {
                            pair = new Pair(findObjectByUri2, favoriteData);
                        }
                    }
                } else if (findObjectByUri instanceof Playlist) {
                    MpdObject playlist = findObjectByUri;
                    MpdServer server = playlist.getServer();
                    if (server != null) {
                        // prefer the server's own playlist object with the same favorites uri
                        List<MpdObject> list2 = server.getPlaylists().getList();
                        for (MpdObject mpdObject : list2) {
                            // Matching is by favorites URI rather than by object identity, so an
                            // equal playlist object held by the server replaces the one from the
                            // URI lookup.
                            if ((mpdObject instanceof Playlist) && mpdObject.getFavoritesUri().equals(mpdUri)) {
                                matchingPlaylist = (Playlist) mpdObject;
                                // pair only marks that a match was found; the real Pair replaces
                                // it after the loop.
                                pair = matchingPlaylist;
                                break;
                            }
                        }
                        if (pair != null) {
                            playlist = matchingPlaylist;
                        }
                    }
                    // Falls back to the playlist from the URI lookup when there is no server or no
                    // match.
                    pair = new Pair(playlist, favoriteData);
                } else if (findObjectByUri == null) {
                    arrayList2.add(Long.valueOf(favoriteData.getUid()));
                } else {
                    pair = new Pair(findObjectByUri, favoriteData);
                }
            }
            if (pair != null) {
                arrayList3.add(pair);
            }
        }
        // Deletion runs as a separate database job only when there is something to delete;
        // CountListener receives its result and FavoriteCallbacks kind 6 logs a failure. The
        // returned list does not wait for it.
        if (!arrayList2.isEmpty()) {
            AppDatabase.execute(this.database, new SelectionUpdater(0, arrayList2), new CountListener(this, 3), new FavoriteCallbacks(6));
        }
        // Sorts the (object, row) pairs with the comparator of the chosen sort order; sortedWith
        // is stable, so pairs with equal keys keep their list order.
        List sortBy = kotlin.collections.CollectionsKt.sortedWith(arrayList3, sortOrder.type);
        // With 7 resolved pairs, i = 3 returns the first 3 after sorting, while i = 0, i = -1 or i
        // = 10 all return all 7.
        if (i <= 0) {
            i = arrayList3.size();
        }
        Iterable take = kotlin.collections.CollectionsKt.take(sortBy, i);
        ArrayList arrayList5 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(take, 10));
        Iterator it = take.iterator();
        while (it.hasNext()) {
            arrayList5.add((MpdObject) ((Pair) it.next()).first);
        }
        return arrayList5;
    }

    /**
     * Queues a FavoritesQuery for id j; ActionDispatcher holds j and the two-argument onItems
     * callback for the result, and ResultForwarder mode 2 passes failures to onError.
     */
    public final void loadFavoritesFor(long j, FavoritesSort sortOrder, int i, kotlin.jvm.functions.Function2 onItems, Function1 onError) {
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        AppDatabase.execute(this.database, new FavoritesQuery(j, this, sortOrder, i), (Function1) new ActionDispatcher(j, onItems), new ResultForwarder(onError, 2));
    }

    /**
     * Reads the favorites for id j synchronously. performBlocking runs FavoritesLoader read-only
     * and without a transaction, and each FavoriteData row becomes a FavoritesItem in query order.
     */
    public final ArrayList getFavoritesItems(long j) {
        app.db.server.FavoritesRepository dao = this.database.favoritesRepository();
        List list = (List) DBUtil.performBlocking(dao.database, true, false, new FavoritesLoader(j, dao, 4));
        ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(((FavoriteData) it.next()).toFavoritesItem());
        }
        return arrayList;
    }

    public final void notifyReset() {
        ArrayList arrayList;
        // The listener list is copied under its lock and the callbacks run on the copy, so a
        // listener may register or unregister during a callback without changing the list being
        // iterated.
        synchronized (this.listeners) {
            arrayList = new ArrayList(this.listeners);
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FavoritesListener favoritesListener = (FavoritesListener) it.next();
            Intrinsics.checkNotNullParameter(favoritesListener, "listener");
            favoritesListener.onFavoritesReset();
        }
    }

    public final void notifyItemAdded(FavoritesItem addedItem) {
        ArrayList arrayList;
        // Uses the same snapshot pattern; every listener receives the same added item.
        synchronized (this.listeners) {
            arrayList = new ArrayList(this.listeners);
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FavoritesListener favoritesListener = (FavoritesListener) it.next();
            Intrinsics.checkNotNullParameter(favoritesListener, "listener");
            favoritesListener.onFavoriteAdded(addedItem);
        }
    }

    public final void notifyCleared(FavoritesItem favoritesItem) {
        ArrayList arrayList;
        // Uses the same snapshot pattern; listeners are called with no argument.
        synchronized (this.listeners) {
            arrayList = new ArrayList(this.listeners);
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FavoritesListener favoritesListener = (FavoritesListener) it.next();
            Intrinsics.checkNotNullParameter(favoritesListener, "listener");
            favoritesListener.onFavoritesCleared();
        }
    }

    /**
     * A null object is ignored. Otherwise DatabaseStep runs first and fills the two flags,
     * CommandCallback reads them afterwards, and ActionDispatcher2 mode 1 handles a failure.
     */
    public final void toggleFavorite(MpdObject mpdObject) {
        if (mpdObject == null) {
            return;
        }
        // shared holders filled by the database step and read by the result handler
        kotlin.jvm.internal.Ref.BooleanRef objectRef = new kotlin.jvm.internal.Ref.BooleanRef();
        kotlin.jvm.internal.Ref.BooleanRef objectRef2 = new kotlin.jvm.internal.Ref.BooleanRef();
        // The two refs are passed in opposite orders to DatabaseStep and to CommandCallback, so
        // their parameter positions must be kept matched if either class changes.
        AppDatabase.execute(this.database, new DatabaseStep(mpdObject, objectRef2, objectRef, 1), new CommandCallback(mpdObject, objectRef, objectRef2, this, 0), new ActionDispatcher2(1, mpdObject, this));
    }

    public final void moveFavorite(MpdUri fromUri, MpdUri toUri) {
        Intrinsics.checkNotNullParameter(fromUri, "fromUri");
        Intrinsics.checkNotNullParameter(toUri, "toUri");
        // ActionDispatcher2 mode 2 builds the database job from both URIs, the other
        // ActionDispatcher2 constructor handles the result, and FavoriteCallbacks kind 1 logs a
        // failure.
        AppDatabase.execute(this.database, new ActionDispatcher2(2, fromUri, toUri), new ActionDispatcher2(fromUri, toUri, this, 0), new FavoriteCallbacks(1));
    }
}
