package app.favorites;

import android.util.Log;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteStatement;

import app.db.server.FavoriteUri;
import app.db.server.MpdUri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import software.pelvivia.android.mpd.db.AppDatabase;

/**
 * Kind 2, the database step of FavoritesRepository.moveFavorite: the favorite stored under the
 * first uri is stored under the second; the number of changed rows is the result.
 * Kind 1, the error of FavoritesRepository.toggleFavorite: it is logged.
 */
public final class FavoriteUpdate implements Function1 {
	public final int kind;
	public final Object first;
	public final Object second;

	public FavoriteUpdate(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (kind) {
			case 2: {
				MpdUri fromUri = (MpdUri) first;
				MpdUri toUri = (MpdUri) second;
				AppDatabase db = (AppDatabase) obj;
				return DBUtil.performBlocking(db, false, true, connection -> {
					SQLiteStatement statement = connection.prepare(
							"UPDATE [favorite] SET [uri] = ? WHERE [server_id] = ? AND [uri] = ?");
					try {
						statement.bindText(1, new FavoriteUri(toUri).path);
						statement.bindLong(2, fromUri.serverId);
						statement.bindText(3, new FavoriteUri(fromUri).path);
						statement.step();
						return SQLiteConnectionUtil.getTotalChangedRows(connection);
					} finally {
						statement.close();
					}
				});
			}
			default: {
				Throwable e = (Throwable) obj;
				Log.e(FavoritesRepository.TAG, "Failed to toggle favorite " + first + ": " + e.getLocalizedMessage(), e);
				return Unit.INSTANCE;
			}
		}
	}
}
