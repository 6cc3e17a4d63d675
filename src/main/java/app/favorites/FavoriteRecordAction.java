package app.favorites;

import app.db.server.MpdUri;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The result step of marking a favourite used (FavoriteUriAction kind 0): the favourites'
 * listeners load them again, so lists ordered by last use follow.
 */
public final class FavoriteRecordAction implements Function1 {
	public final int kind;
	public final MpdUri uri;
	public final FavoritesRepository favorites;

	public FavoriteRecordAction(int kind, MpdUri uri, FavoritesRepository favorites) {
		this.kind = kind;
		this.uri = uri;
		this.favorites = favorites;
	}

	@Override
	public final Object invoke(Object result) {
		favorites.notifyReset();
		return Unit.INSTANCE;
	}
}
