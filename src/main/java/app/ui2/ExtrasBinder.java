/*
 * Binds the navigation row of six shortcut toggles: bookmarks, favorites, radio stations, presets,
 * search and recently updated. Each toggle is checked when its list type's mpdType is the same
 * object as the selection stored by bindCallbacks. Each toggle's click goes through
 * ClickActionListener code 7, with this binder and the list type. The radio toggle is hidden
 * unless the client allows radio.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.db.server.MpdTag;
import app.ui.ClickActionListener;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.Bookmarks;
import software.pelvivia.android.mpd.data.Favorites;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.data.RadioStations;
import software.pelvivia.android.mpd.data.RecentlyUpdated;
import software.pelvivia.android.mpd.data.Search;
import software.pelvivia.android.mpd.view.CheckableImageView;
import widget.WidgetHelpers;

public final class ExtrasBinder implements BindableItem {
    public final ItemLookup onExtraItemClicked;
    /**
     * Null until bindCallbacks runs; compared by reference, not by equals.
     */
    public MpdTag selection;

    public ExtrasBinder(ItemLookup mOnExtraItemClicked) {
        this.onExtraItemClicked = mOnExtraItemClicked;
    }

    @Override
    public int getViewType() {
        // The row's view type; bindViewHolder assumes the holder for it is an ExtrasViewHolder.
        return 5;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder hh) {
        // A holder of any other class throws ClassCastException here.
        ExtrasViewHolder holder = (ExtrasViewHolder) hh;
        CheckableImageView view = holder.bookmarksButton;
        ListItemType meta = Bookmarks.getMeta();
        this.bindToggle(view, meta);
        view = holder.favoritesButton;
        meta = Favorites.getMeta();
        this.bindToggle(view, meta);
        view = holder.radioButton;
        meta = RadioStations.getMeta();
        this.bindToggle(view, meta);
        view = holder.presetsButton;
        meta = Presets.meta;
        this.bindToggle(view, meta);
        view = holder.searchButton;
        meta = Search.getMeta();
        this.bindToggle(view, meta);
        view = holder.recentlyButton;
        meta = RecentlyUpdated.getMeta();
        this.bindToggle(view, meta);
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        // Radio visibility is decided after its toggle is bound, so a hidden radio toggle still
        // has its listener and checked state.
        holder.radioButton.setVisibility(WidgetHelpers.getClient().isRadioAllowed() ? View.VISIBLE : View.GONE);
    }

    public void bindCallbacks(MpdTag selection) {
        // Only stores the value; the checked states change on the next bindViewHolder.
        this.selection = selection;
    }

    @Override
    public long getItemId() {
        // A fixed id: the extras row is a single stable item.
        return 1L;
    }

    public void bindToggle(CheckableImageView view, ListItemType meta) {
        view.setOnClickListener(new ClickActionListener(7, this, meta));
        // Checks the toggle when the list type's mpdType is the same object as the current
        // selection.
        view.setChecked(meta.mpdType == this.selection);
        // Forces a redraw so the new checked state shows at once.
        view.invalidate();
    }

}
