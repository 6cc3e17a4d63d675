/*
 * Supplies the FavoriteViewModel for a uid from a view-model store, keyed by the uid's string, and
 * builds it through a factory that receives the uid.
 */
package app.favorites;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.jetbrains.annotations.NotNull;

public abstract class ItemViewModels {

    @NotNull
    public static FavoriteViewModel get(@NotNull ViewModelStore owner, long uid) {
        // Using String.valueOf(uid) as the key gives each uid its own instance in the same store.
        return (FavoriteViewModel) new ViewModelProvider(owner,
                new FavoriteViewModelFactory(uid))
                .get(String.valueOf(uid), FavoriteViewModel.class);
    }
}
