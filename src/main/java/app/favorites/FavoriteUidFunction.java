/*
 * Runs one of two deletions of favorites for a single server against the app's Room database,
 * picked by the mode given at construction. The database arrives as the argument of invoke, so an
 * instance can be built ahead of time and handed to code that supplies the database. Mode 0 passes
 * the whole list straight to the repository's path-based delete. Any other mode loads the server's
 * favorites, keeps those whose name matches an entry of the list and deletes the rest by uid.
 */
package app.favorites;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.FavoriteData;

import kotlin.jvm.functions.Function1;

import app.db.server.MpdTag;
import app.db.server.MpdUri;

import androidx.room.RoomDatabase;

import queries.FavoritesLoader;

import app.result.StreamUtils;

public final class FavoriteUidFunction implements Function1 {
    public final int mode;
    public final long serverId;
    public final List excludedUris;

    public FavoriteUidFunction(long serverId, List excludedUris, int mode) {
        this.mode = mode;
        this.serverId = serverId;
        this.excludedUris = excludedUris;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.mode) {
            case 0: {
                final AppDatabase db = (AppDatabase) object;
                return db.favoritesRepository().deleteByPaths(this.serverId, this.excludedUris);
            }
            default: {
                final List list = this.excludedUris;
                final AppDatabase db = (AppDatabase) object;
                final app.db.server.FavoritesRepository dao = db.favoritesRepository();
                final MpdTag tag = MpdTag.catchall;
                final long server = this.serverId;
                final RoomDatabase database = dao.database;
                final FavoritesLoader query = new FavoritesLoader(server, dao, 4);
                // Runs the loader, built with this server id, synchronously on the calling thread
                // and casts its result to a list of favorite rows.
                final List iterable = (List) StreamUtils.performBlocking(database, true, false, query);
                final ArrayList<Long> uids = new ArrayList<Long>();
                Iterator iterator = iterable.iterator();
                while (iterator.hasNext()) {
                    final FavoriteData favorite = (FavoriteData) iterator.next();
                    final MpdUri mpdUri = favorite.getMpdUri();
                    Long uid;
                    // The test is against the name's first part (a playlist's name), so the list
                    // must hold names. With anything else nothing matches, and every favorite of the
                    // server is deleted.
                    if (list.contains(mpdUri.getMpdName().first())) {
                        uid = null;
                    }
                    else {
                        mpdUri.toString();
                        uid = favorite.getUid();
                    }
                    // A favorite is skipped when its name matched or when it has no uid, so only
                    // rows that have a uid and failed the name test are collected.
                    final Long uidToDelete = uid;
                    if (uidToDelete != null) {
                        uids.add(uidToDelete);
                    }
                }
                // With nothing collected the DAO is not called and 0 is returned. Example: names
                // [a, b] and favorites named a, c and d yield the uids of c and d.
                if (!uids.isEmpty()) {
                    return dao.deleteByUids(uids);
                }
                return 0;
            }
        }
    }
}
