/*
 * List of album artists with two menu actions: switching the stored artists mode and opening the
 * Artists list, or toggling use of the AlbumArtistSort tag. useAlbumArtistSort mirrors a per-tag
 * boolean preference. While the list is observed, a PrefSubscription on that key triggers a
 * ViewRefresher. The subscription is dropped when observation ends. The sort toggle appears in the
 * menu only when the server supports it.
 */
package software.pelvivia.android.mpd.data;

import widget.WidgetHelpers;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import actions.ActionContext;

import app.config.IntPreference;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;

import app.config.ConfigUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.TagType;
import app.db.server.MpdTag;

public class AlbumArtists extends MpdTagList {

    public static final StringConverter META = new StringConverter();

    static {
        // Order matters: the tag-list defaults go in first, then the album-artist settings
        // overwrite them, and the menu is added last.
        initTagListMeta(META);
        AlbumArtist.configureMeta(META);
        META.addOptionMenus(R.menu.album_artists);
    }

    public PrefSubscription observer;
    public boolean useAlbumArtistSort;

    public AlbumArtists() {
        super(META);
        useAlbumArtistSort = WidgetHelpers.getClient().isSortTagEnabled(getMpdTag());
    }

    public static ListItemType getMeta() {
        return META;
    }

    @Override
    public final boolean invokeAction(ActionContext actionContext, int itemId) {
        IntPreference prefs = WidgetHelpers.getClient();
        // Stores the group-mode name for 1 under the artists-mode key, applies it asynchronously,
        // and navigates to the Artists list.
        if (itemId == R.id.action_toggle_artists_mode) {
            SharedPreferences.Editor editor = prefs.prefs.edit();
            PreferenceKeys configType = prefs.keys;
            editor.putString(configType.artistsModeKey, ConfigUtils.groupModeName(1));
            editor.apply();
            actionContext.openItem(Artists.getMeta());
            return true;
        }
        if (itemId == R.id.action_use_album_artist_sort) {
            // The field flips first and the new value is then written under the per-tag key, so
            // the field and the preference agree.
            useAlbumArtistSort = !useAlbumArtistSort;
            MpdTag mpdTag = this.getMpdTag();
            boolean useAlbumArtistSort = this.useAlbumArtistSort;
            String key = prefs.getUseSortTagKey(mpdTag);
            prefs.setBoolean(key, useAlbumArtistSort);
            return true;
        }
        return super.invokeAction(actionContext, itemId);
    }

    @Override
    public final boolean onMpdObjectBeingObserved() {
        IntPreference prefs = WidgetHelpers.getClient();
        // Subscribes to the sort-tag preference and then re-reads it, because it may have changed
        // while the list was not observed. super runs first in every case; the result is true if
        // super asks for a refresh or the flag changed.
        observer = prefs.createPreference(prefs.getUseSortTagKey(this.getMpdTag()), new ViewRefresher(this, 0));
        boolean isSortTagEnabled = WidgetHelpers.getClient().isSortTagEnabled(this.getMpdTag());
        boolean changed = false;
        if (isSortTagEnabled != useAlbumArtistSort) {
            useAlbumArtistSort = isSortTagEnabled;
            changed = true;
        }
        return super.onMpdObjectBeingObserved() || changed;
    }

    @Override
    public final void onMpdObjectNoLongerObserved() {
        // The subscription is cleared before super so that the next observation starts without it.
        PrefSubscription observer = this.observer;
        if (observer != null) {
            observer.unsubscribe();
            this.observer = null;
        }
        super.onMpdObjectNoLongerObserved();
    }

    @Override
    public final void prepareOptionsMenu(Menu menu) {
        MenuItem sortItem = menu.findItem(R.id.action_use_album_artist_sort);
        if (sortItem != null) {
            MpdServer server = this.getServer();
            // The toggle stays only when a server is known, its protocol version is at least the
            // 0.21.23 constant, and AlbumArtistSort is enabled. Otherwise the item is removed from
            // the menu.
            if (server != null && server.tagTypes.protocolVersion >= ServerCapabilities.VERSION_0_21_23 && server.tagTypes.isTagEnabled(TagType.AlbumArtistSort)) {
                sortItem.setChecked(useAlbumArtistSort);
            } else {
                menu.removeItem(sortItem.getItemId());
            }
        }
        super.prepareOptionsMenu(menu);
    }
}
