package app.favorites;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import software.pelvivia.android.mpd.data.MpdObject;

/**
 * The result of FavoritesRepository.toggleFavorite: the listeners learn of the added favorite, or
 * of the removed one.
 */
public final class ToggleResultHandler implements Function1 {
	public final MpdObject mpdObject;
	public final Ref.ObjectRef removed;
	public final Ref.ObjectRef added;
	public final FavoritesRepository repository;
	public final int kind;

	public ToggleResultHandler(MpdObject mpdObject, Ref.ObjectRef removed, Ref.ObjectRef added,
			FavoritesRepository repository, int kind) {
		this.mpdObject = mpdObject;
		this.removed = removed;
		this.added = added;
		this.repository = repository;
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object result) {
		if (added.element != null) {
			repository.notifyItemAdded((FavoritesItem) added.element);
		} else if (removed.element != null) {
			repository.notifyCleared((FavoritesItem) removed.element);
		}
		return Unit.INSTANCE;
	}
}
