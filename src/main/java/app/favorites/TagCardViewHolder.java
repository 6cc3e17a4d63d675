/*
 * Holds the two per-view flags that TagCardAdapter reads and resets while binding and recycling.
 */
package app.favorites;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class TagCardViewHolder extends RecyclerView.ViewHolder {

    public TagCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * True after prepareView has run for this holder's view.
     */
    public boolean bound;
    public int boundVersion;
}
