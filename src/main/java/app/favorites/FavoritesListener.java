/*
 * Observer callbacks for favorites being added, moved, cleared or reset.
 */
package app.favorites;

public interface FavoritesListener {
    void onFavoriteAdded(FavoritesItem favoritesItem);

    void onFavoriteMoved(FavoritesItem favoritesItem);

    void onFavoritesCleared();

    void onFavoritesReset();
}
