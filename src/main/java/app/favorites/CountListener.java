package app.favorites;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives the number of favorites a database task deleted. When any were deleted the
 * repository's listeners are told to reload. kind only tells the callers apart: 0 radio
 * favorites dropped when radio is turned off, 1 favorites of deleted stations, 3 favorites that no
 * longer resolve.
 */
public final class CountListener implements Function1 {
	public final FavoritesRepository repository;
	public final int kind;

	public CountListener(FavoritesRepository repository) {
		this(repository, 0);
	}

	public CountListener(FavoritesRepository repository, int kind) {
		this.repository = repository;
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object count) {
		if (((Number) count).intValue() > 0) {
			repository.notifyReset();
		}
		return Unit.INSTANCE;
	}
}
