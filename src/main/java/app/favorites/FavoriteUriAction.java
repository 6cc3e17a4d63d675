package app.favorites;

import android.util.Log;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.db.server.FavoriteUri;
import app.db.server.MpdUri;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import software.pelvivia.android.mpd.db.AppDatabase;

/**
 * The steps of marking a favourite used, after a quick link ran it (ItemClickListener kind 1).
 * Kind 0 is the database step: the favourite stored under the uri is last used now, in whole
 * seconds as DatabaseStep stores it, so the quick links list it first. Kind 1 handles its
 * failure, which is only logged.
 */
public final class FavoriteUriAction implements Function1 {
	public final MpdUri uri;
	public final int kind;

	public FavoriteUriAction(MpdUri uri, int kind) {
		this.uri = uri;
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (kind) {
			case 0: {
				AppDatabase db = (AppDatabase) obj;
				long lastUsed = System.currentTimeMillis() / 1000;
				DBUtil.performBlocking(db, false, true, connection -> {
					SQLiteStatement statement = connection.prepare(
							"UPDATE [favorite] SET [last_used] = ? WHERE [server_id] = ? AND [uri] = ?");
					try {
						statement.bindLong(1, lastUsed);
						statement.bindLong(2, uri.serverId);
						statement.bindText(3, new FavoriteUri(uri).path);
						statement.step();
						return Unit.INSTANCE;
					} finally {
						statement.close();
					}
				});
				return Unit.INSTANCE;
			}
			default: {
				Log.e(FavoritesRepository.TAG, "Failed to mark favorite used: " + uri, (Throwable) obj);
				return Unit.INSTANCE;
			}
		}
	}
}
