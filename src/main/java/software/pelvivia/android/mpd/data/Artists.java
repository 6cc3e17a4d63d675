/*
 * Provides the artist list, whose meta is set up first as a tag list and then by
 * Artist.configureMeta. The list caches whether the artist sort tag is in use. It reads that
 * setting at construction and again each time observation starts, and it subscribes to the
 * setting's preference until observation ends. Two menu actions act on it: one switches the artist
 * view to group mode 2 and opens the album-artists list, and the other flips and persists the sort
 * flag. The sort menu item is kept only when the server reports the ArtistSort tag as enabled.
 */
package software.pelvivia.android.mpd.data;

import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.TagType;
import app.db.server.MpdTag;
import actions.ActionContext;
import app.config.AppSettings;
import app.config.ConfigUtils;
import app.config.PrefSubscription;
import widget.WidgetHelpers;

public class Artists extends MpdTagList {

	static final public StringConverter meta = new StringConverter();

	public static ListItemType getMeta() { return meta; }

	static {
		initTagListMeta(meta);
		Artist.configureMeta(meta);
	}

	/**
	 * Cached copy of the per-tag sort setting. It is set in the constructor, re-read when
	 * observation starts, and flipped by the sort action.
	 */
	public boolean useArtistSort;
	public PrefSubscription subscription;

	public Artists() {
		super(meta);
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		useArtistSort = WidgetHelpers.getSettings().isSortTagEnabled(getMpdTag());
	}

	@Override
	public final boolean onMpdObjectBeingObserved() {
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		AppSettings config = WidgetHelpers.getSettings();
		// Creates one subscription per observation period, keyed by this list's tag, with a
		// ViewRefresher as the listener. onMpdObjectNoLongerObserved releases it.
		subscription = config.createPreference(
				config.getUseSortTagKey(getMpdTag()),
				new ViewRefresher(this, 1));
		boolean tagSortChanged = false;
		boolean newUseArtistSort = WidgetHelpers.getSettings().isSortTagEnabled(getMpdTag());
		// Reports a change only when the freshly read setting differs from the cache. For example,
		// a cached false and a stored true make tagSortChanged true, so the method returns true
		// even if super returns false.
		if (newUseArtistSort != useArtistSort) {
			useArtistSort = newUseArtistSort;
			tagSortChanged = true;
		}
		return super.onMpdObjectBeingObserved() || tagSortChanged;
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {
		if (subscription != null) {
			subscription.unsubscribe();
			// Nulling the field lets the next observation create a new subscription without
			// holding the old one.
			subscription = null;
		}
		super.onMpdObjectNoLongerObserved();
	}

	@Override
	public final boolean invokeAction(ActionContext actionContext, int res) {
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		AppSettings config = WidgetHelpers.getSettings();
		// Validates mode 2 for the artists view, stores its group mode name under the artists mode
		// key, then navigates to the album-artists list.
		if (res == R.id.action_toggle_artists_mode) {
			ConfigUtils.validateMode(2, "artistsView");
			SharedPreferences.Editor editor = config.prefs.edit();
			editor.putString(config.keys.artistsModeKey, ConfigUtils.groupModeName(2));
			editor.apply();
			actionContext.openItem(AlbumArtists.getMeta());
			return true;
		} else if (res == R.id.action_use_artist_sort) {
			// Flips the cache first, then writes the new value under the same per-tag key that the
			// subscription listens to.
			useArtistSort = !useArtistSort;
			MpdTag mpdTag = getMpdTag();
			boolean value = useArtistSort;
			config.setBoolean(config.getUseSortTagKey(mpdTag), value);
			return true;
		}
		return super.invokeAction(actionContext, res);
	}

	@Override
	public final void prepareOptionsMenu(Menu menu) {
		final MenuItem item = menu.findItem(R.id.action_use_artist_sort);
		if (item != null) {
			MpdServer server = getServer();
			// With no server, or with ArtistSort disabled, the item is removed rather than left
			// unchecked.
			if (server != null && server.tagTypes.isTagEnabled(TagType.ArtistSort)) {
				item.setChecked(useArtistSort);
			} else {
				menu.removeItem(item.getItemId());
			}
		}
		super.prepareOptionsMenu(menu);
	}

}
