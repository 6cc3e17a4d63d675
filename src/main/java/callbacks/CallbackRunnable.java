package callbacks;

import androidx.room.util.DBUtil;

import app.db.server.FavoritesRepository;
import app.favorites.ActionDispatcher2;
import app.favorites.FavoritesItem;
import app.favorites.RestoreFavoritesCallback;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.FavoriteData;

/**
 * A runnable whose work is chosen by kind. Kind 5 runs inside the database transaction of a
 * favorites restore (RestoreFavoritesCallback): each restored favorite is added when its server
 * has no favorite with that uri, and otherwise the stored row keeps its uid and takes the later of
 * the two last-used times. Counts go to the task; a favorite that can't be written counts as
 * skipped.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public CallbackRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
            default: {
                AppDatabase database = (AppDatabase) target;
                RestoreFavoritesCallback task = (RestoreFavoritesCallback) arg;
                FavoritesRepository dao = database.favoritesRepository();
                for (Object o : task.pendingChanges) {
                    FavoritesItem item = (FavoritesItem) o;
                    FavoriteData restored = new FavoriteData(item);
                    FavoriteData stored = dao.getFavorite(item.uri);
                    FavoriteData row = stored == null ? restored : new FavoriteData(stored.getUid(),
                            stored.getServerId(), stored.getUriPath(), stored.getMpdMeta(),
                            Math.max(stored.getLastUsed(), restored.getLastUsed()));
                    long uid = ((Number) DBUtil.performBlocking(dao.database, false, true,
                            new ActionDispatcher2(25, dao, row))).longValue();
                    if (uid <= 0) {
                        task.skippedCount++;
                    } else if (stored == null) {
                        task.addedCount++;
                    } else {
                        task.updatedCount++;
                    }
                }
                return;
            }
        }
    }
}
