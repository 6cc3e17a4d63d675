package app.favorites;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The database step of FavoritesRepository.fetchFavorites: resolves and sorts the stored favorites
 * and returns at most limit objects.
 */
public final class LoadCall implements Function1 {
	public final FavoritesRepository repository;
	public final List favorites;
	public final FavoritesSort sortOrder;
	public final int limit;

	public LoadCall(FavoritesRepository repository, List favorites, FavoritesSort sortOrder, int limit) {
		this.repository = repository;
		this.favorites = favorites;
		this.sortOrder = sortOrder;
		this.limit = limit;
	}

	@Override
	public final Object invoke(Object db) {
		return repository.getSortedItems(favorites, sortOrder, limit);
	}
}
