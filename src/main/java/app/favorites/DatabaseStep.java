package app.favorites;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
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
 * A step of a favorites change, chosen by kind.
 * Kind 1, the database step of FavoritesRepository.toggleFavorite: the object's favorite is
 * deleted when stored, else stored, and the changed item goes into added or removed.
 * Kind 0, the result of FavoritesRepository.moveFavorite: the listeners learn the favorite moved.
 */
public final class DatabaseStep implements Function1 {
	public final Object first;
	public final Object second;
	public final Object third;
	public final int kind;

	public DatabaseStep(Object first, Object second, Object third, int kind) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (kind) {
			case 1: {
				MpdObject mpdObject = (MpdObject) first;
				Ref.ObjectRef added = (Ref.ObjectRef) second;
				Ref.ObjectRef removed = (Ref.ObjectRef) third;
				AppDatabase db = (AppDatabase) obj;
				app.db.server.FavoritesRepository dao = db.favoritesRepository();
				MpdUri uri = mpdObject.getFavoritesUri();
				FavoriteData stored = dao.getFavorite(uri);
				if (stored != null) {
					dao.deleteByUids(new ArrayList(Collections.singletonList(stored.getUid())));
					removed.element = stored.toFavoritesItem();
				} else {
					FavoritesItem item = new FavoritesItem(uri);
					// The new row is last used now, in whole seconds.
					long lastUsed = System.currentTimeMillis() / 1000;
					item.dbId = (Long) DBUtil.performBlocking(db, false, true, connection -> {
						SQLiteStatement statement = connection.prepare(
								"INSERT INTO [favorite] ([server_id], [uri], [type], [last_used]) VALUES (?, ?, ?, ?)");
						try {
							statement.bindLong(1, uri.serverId);
							statement.bindText(2, new FavoriteUri(uri).path);
							statement.bindText(3, uri.type.name());
							statement.bindLong(4, lastUsed);
							statement.step();
							return SQLiteConnectionUtil.getLastInsertedRowId(connection);
						} finally {
							statement.close();
						}
					});
					item.useCount = lastUsed;
					added.element = item;
				}
				return Unit.INSTANCE;
			}
			default: {
				MpdUri toUri = (MpdUri) second;
				FavoritesRepository repository = (FavoritesRepository) third;
				FavoritesItem item = new FavoritesItem(toUri);
				ArrayList listeners;
				synchronized (repository.listeners) {
					listeners = new ArrayList(repository.listeners);
				}
				for (Object listener : listeners) {
					((FavoritesListener) listener).onFavoriteMoved(item);
				}
				return Unit.INSTANCE;
			}
		}
	}
}
