package app.ui2;

import androidx.lifecycle.Observer;

/**
 * Follows the server's favorite URIs; a change redraws the fragment's favorite menu item and,
 * through onFavoritesReset, a header's favorite mark.
 */
public final class FavoritesObserver implements Observer {
    public final int kind;
    public final MpdObjectFragment fragment;

    public FavoritesObserver(int kind, MpdObjectFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object favoriteUris) {
        fragment.updateFavoriteMenu();
        fragment.onFavoritesReset();
    }
}
