/*
 * Wraps two database callbacks, chosen by kind, around one MpdUri: kind 0 runs a blocking query
 * for that URI against its server's favorites and returns the int result, and any other kind is an
 * error handler that takes a non-null Throwable and returns Unit.
 */
package app.favorites;

import androidx.room.util.DBUtil;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.db.AppDatabase;

import app.db.server.FavoriteUri;
import app.db.server.LongValue;
import app.db.server.MpdUri;
import app.db.server.QueryTask;

public final class FavoriteCounter implements Function1 {
    public final int kind;
    public final MpdUri mpdUri;

    public FavoriteCounter(MpdUri mpdUri, int kind) {
        this.kind = kind;
        this.mpdUri = mpdUri;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    AppDatabase database = (AppDatabase) obj;
                    Intrinsics.checkNotNullParameter(database, "db");
                    app.db.server.FavoritesRepository favoriteDao = database.favoritesRepository();
                    // The query gets the current time in whole seconds; for example, 90,500 ms
                    // becomes 90.
                    long currentTimeSeconds = System.currentTimeMillis() / 1000;
                    // getClass() throws NullPointerException if the DAO is null, before any query
                    // is built.
                    favoriteDao.getClass();
                    MpdUri mpdUri = this.mpdUri;
                    long serverId = mpdUri.serverId;
                    LongValue key = new LongValue(serverId);
                    FavoriteUri spec = new FavoriteUri(mpdUri);
                    // Room's performBlocking runs the QueryTask synchronously, not read-only and
                    // inside a transaction; the Number it returns is narrowed to an int with
                    // intValue.
                    return ((Number) DBUtil.performBlocking(favoriteDao.database, false, true, new QueryTask(currentTimeSeconds, favoriteDao, key, spec))).intValue();
                }
            default:
                {
                    Intrinsics.checkNotNullParameter((Throwable) obj, "e");
                    Objects.toString(this.mpdUri);
                    return Unit.INSTANCE;
                }
        }
    }
}
