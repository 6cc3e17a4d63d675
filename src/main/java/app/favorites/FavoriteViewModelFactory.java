/*
 * Gives ViewModelProvider a FavoriteViewModel tied to the uid fixed at construction, whatever
 * class it requests.
 */
package app.favorites;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the FavoriteViewModel of one server, given by uid.
 */
public final class FavoriteViewModelFactory implements ViewModelProvider.Factory {
    public final long uid;

    public FavoriteViewModelFactory(long uid) {
        this.uid = uid;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is never read, so the unchecked cast assumes the caller asked for
        // FavoriteViewModel.
        return (T) new FavoriteViewModel(uid);
    }
}
