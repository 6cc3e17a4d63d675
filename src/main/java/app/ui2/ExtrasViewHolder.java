/*
 * Inflates the navigation extras layout and looks up its six shortcut toggles once by id.
 * ExtrasBinder then binds them on every pass without searching the view tree again.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.CheckableImageView;

public final class ExtrasViewHolder extends LayoutViewHolder {
    public final CheckableImageView bookmarksButton;
    public final CheckableImageView favoritesButton;
    public final CheckableImageView radioButton;
    public final CheckableImageView presetsButton;
    public final CheckableImageView recentlyButton;
    public final CheckableImageView searchButton;


    public ExtrasViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The superclass inflates the layout into parent, so itemView exists before the lookups
        // below.
        super(R.layout.navigation_list_extras, inflater, parent);

        View root = this.itemView;
        // Each id must resolve to a CheckableImageView; a view of another class throws
        // ClassCastException, and a missing id leaves the field null.
        View child = root.findViewById(R.id.bookmarks);
        this.bookmarksButton = (CheckableImageView) child;
        child = root.findViewById(R.id.favorites);
        this.favoritesButton = (CheckableImageView) child;
        child = root.findViewById(R.id.radio_stations);
        this.radioButton = (CheckableImageView) child;
        child = root.findViewById(R.id.presets);
        this.presetsButton = (CheckableImageView) child;
        child = root.findViewById(R.id.recently_updated);
        this.recentlyButton = (CheckableImageView) child;
        child = root.findViewById(R.id.search);
        this.searchButton = (CheckableImageView) child;
    }
}
