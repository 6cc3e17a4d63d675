/*
 * Runs on the connection that Room hands in. It binds serverId to the single parameter, looks up
 * each needed column by name, and turns every result row into a FavoriteData, mapping the stored
 * type text through FavoritesRepository.tagFromName. The statement is closed in finally, so it is
 * released after the last row and also when a lookup or read throws. An empty result gives an
 * empty list, never null.
 */
package queries;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import app.db.server.FavoriteUri;
import app.db.server.FavoritesRepository;
import app.db.server.LongValue;
import app.db.server.MpdTag;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.db.FavoriteData;

/**
 * The query behind the favorites LiveData (FavoritesQuery): every stored favorite of one server,
 * in the order they were added. Kind 4 is the only query this loader runs.
 */
public final class FavoritesLoader implements Function1<SQLiteConnection, ArrayList<FavoriteData>> {
    public final long serverId;
    public final FavoritesRepository dao;
    public final int kind;

    public FavoritesLoader(long serverId, FavoritesRepository dao, int kind) {
        this.serverId = serverId;
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final ArrayList<FavoriteData> invoke(SQLiteConnection connection) {
        // A null connection throws here under the Kotlin parameter name, before any SQL is
        // prepared.
        Intrinsics.checkNotNullParameter(connection, "_connection");
        SQLiteStatement statement = connection.prepare("SELECT * FROM [favorite] WHERE [server_id] = ? ORDER BY [uid]");
        try {
            statement.bindLong(1, serverId);
            // Indexes are found by name because SELECT * leaves column positions to the table
            // schema. A missing column throws instead of reading the wrong one.
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
            int serverIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "server_id");
            int uriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uri");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int lastUsedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_used");
            ArrayList<FavoriteData> result = new ArrayList<>();
            // step returns false after the last row; each true step exposes one row to the getters
            // below.
            while (statement.step()) {
                MpdTag type = FavoritesRepository.tagFromName(statement.getText(typeIndex));
                // server_id and uri are wrapped in LongValue and FavoriteUri, while uid and
                // last_used are passed as plain longs.
                result.add(new FavoriteData(statement.getLong(uidIndex),
                        new LongValue(statement.getLong(serverIdIndex)),
                        new FavoriteUri(statement.getText(uriIndex)), type,
                        statement.getLong(lastUsedIndex)));
            }
            return result;
        } finally {
            statement.close();
        }
    }
}
