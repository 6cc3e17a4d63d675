package app.favorites;

import android.view.View;

import androidx.annotation.NonNull;

import h4.g1_2;

public final class TagCardViewHolder extends g1_2 {

    public TagCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The adapter resets both to false and 0 when it unbinds this holder's view.
     */
    public boolean bound;
    public int boundVersion;
}
