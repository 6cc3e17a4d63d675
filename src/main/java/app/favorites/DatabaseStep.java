package app.favorites;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;

import app.db.server.FavoriteUri;
import app.db.server.MpdUri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.FavoriteData;

/**
 * The database step of FavoritesRepository.toggleFavorite (kind 1): the object's favorite is
 * deleted when it is stored, else it is stored. existed tells the result handler (CommandCallback
 * kind 0) which of the two happened; moved is left false.
 */
public final class DatabaseStep implements Function1 {
	public final MpdObject mpdObject;
	public final Ref.BooleanRef moved;
	public final Ref.BooleanRef existed;
	public final int kind;

	public DatabaseStep(MpdObject mpdObject, Ref.BooleanRef moved, Ref.BooleanRef existed, int kind) {
		this.mpdObject = mpdObject;
		this.moved = moved;
		this.existed = existed;
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object obj) {
		AppDatabase db = (AppDatabase) obj;
		app.db.server.FavoritesRepository dao = db.favoritesRepository();
		MpdUri uri = mpdObject.getFavoritesUri();
		FavoriteData stored = dao.getFavorite(uri);
		if (stored != null) {
			existed.element = true;
			dao.deleteByUids(new ArrayList(Collections.singletonList(stored.getUid())));
		} else {
			// The new row is last used now, in whole seconds.
			long lastUsed = System.currentTimeMillis() / 1000;
			DBUtil.performBlocking(db, false, true, connection -> {
				SQLiteStatement statement = connection.prepare(
						"INSERT INTO [favorite] ([server_id], [uri], [type], [last_used]) VALUES (?, ?, ?, ?)");
				try {
					statement.bindLong(1, uri.serverId);
					statement.bindText(2, new FavoriteUri(uri).path);
					statement.bindText(3, uri.type.name());
					statement.bindLong(4, lastUsed);
					statement.step();
					return Unit.INSTANCE;
				} finally {
					statement.close();
				}
			});
		}
		return Unit.INSTANCE;
	}
}
