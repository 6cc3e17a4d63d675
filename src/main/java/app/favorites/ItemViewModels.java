package app.favorites;

import androidx.lifecycle.h1_2;

import org.jetbrains.annotations.NotNull;

public abstract class ItemViewModels {

    @NotNull
    public static FavoriteViewModel get(@NotNull h1_2 owner, long uid) {
        // The uid goes to the factory and, as text, is the key passed with the class.
        return (FavoriteViewModel) new androidx.emoji2.text.s_2(owner,
                new FavoriteViewModelFactory(uid), 0)
                .v(String.valueOf(uid), FavoriteViewModel.class);
    }
}
