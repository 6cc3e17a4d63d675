package app.favorites;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;

import app.albumart.CacheEntry;
import app.db.server.FavoriteUri;
import app.db.server.FavoritesRepository;
import app.db.server.LongValue;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.PresetCountTask;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.db.AppDatabase;

/**
 * One database callback per kind, so no lambda class is built per use. Kind 0 deletes favorites by
 * path on one server (built by the four-argument constructor with the SQL), 3 counts a cache row
 * while the cache is cleared, 4 takes the id of a saved preset, 5 deletes presets by id (and their
 * favorites) and 6 reloads the presets list after that delete.
 */
public final class DbCallback implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DbCallback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = null;
    }

    /** Delete by paths: the SQL takes the server id first, then one uri per entry. */
    public DbCallback(String sql, FavoritesRepository repository, LongValue serverId, ArrayList favoriteUris) {
        this.kind = 0;
        this.first = sql;
        this.second = repository;
        this.third = serverId;
        this.fourth = favoriteUris;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                SQLiteConnection connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                SQLiteStatement statement = connection.prepare((String) this.first);
                try {
                    statement.bindLong(1, ((LongValue) this.third).value);
                    int index = 2;
                    Iterator iterator = ((ArrayList) this.fourth).iterator();
                    while (iterator.hasNext()) {
                        statement.bindText(index, ((FavoriteUri) iterator.next()).path);
                        index++;
                    }
                    statement.step();
                    return SQLiteConnectionUtil.getTotalChangedRows(connection);
                } finally {
                    statement.close();
                }
            }
            case 3: {
                // Counts the rows and their file sizes while the cache is cleared.
                Ref.IntRef count = (Ref.IntRef) this.first;
                Ref.LongRef size = (Ref.LongRef) this.second;
                Ref.ObjectRef text = (Ref.ObjectRef) this.third;
                CacheEntry entry = (CacheEntry) obj;
                count.element++;
                size.element += entry.size;
                text.element = count.element + " entries, " + size.element + " bytes";
                return Unit.INSTANCE;
            }
            case 4: {
                // The preset was saved: it takes the stored row id, then the handler gets it.
                MpdObject preset = (MpdObject) this.first;
                Function1 handler = (Function1) this.third;
                if (obj instanceof Number) {
                    preset.setDbId(((Number) obj).longValue());
                }
                if (handler != null) {
                    handler.invoke(preset);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                ArrayList ids = (ArrayList) this.first;
                AppDatabase database = (AppDatabase) obj;
                Intrinsics.checkNotNullParameter(database, "db");
                // The presets and then their favorites, in one transaction; the result is the
                // number of presets deleted.
                Ref.IntRef deleted = new Ref.IntRef();
                Ref.IntRef favorites = new Ref.IntRef();
                database.runInTransaction(new PresetCountTask(deleted, database, ids, favorites,
                        (Presets) this.second, (java.util.List) this.third));
                return deleted.element;
            }
            case 6: {
                // The presets are gone from the database, so the list loads again without them.
                MpdObject presets = (MpdObject) this.first;
                presets.reload();
                return Unit.INSTANCE;
            }
            default:
                throw new IllegalStateException("DbCallback kind " + this.kind);
        }
    }
}
