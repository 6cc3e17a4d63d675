/*
 * Runs a track search as a list object whose name holds a tag, a search term and an optional
 * filter mode. The constructor parses that name once into the fixed tag and a starting filter.
 * setFilter later swaps the filter, resets the list, and then either clears it locally or starts a
 * server load. getLoadCommand turns the filter into a command scoped to the tag, and
 * prepareLoadCommand marks it for hard cancellation.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import actions.ActionContext;
import actions.ActionMenu;

import androidx.annotation.Keep;

import widget.WidgetHelpers;

import app.ui4.FilterMode;
import app.ui4.SearchFilter;

import app.config.AppSettings;

import app.ui2.SearchFragment;

import app.util2.AppUtils;

import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;

public class Search extends MpdListObject {

	public final MpdTag tag;
	/**
	 * Shared metadata for every Search, filled once by the static block when the class loads.
	 */
	public static final ListItemType meta = new ListItemType();

	static {
		meta.itemClass = Track.class;
		meta.listClass = Search.class;
		meta.serverType = MpdTag.any;
		meta.mpdType = MpdTag.search;
		meta.listTitleRes = R.string.title_search;
		meta.defaultClass = SearchFragment.class;
		meta.addOptionMenus(R.menu.fragment_search, R.menu.search_term_modes);
		meta.actionClass = null;
		meta.titleRes = R.string.title_search;
		meta.emptyRes = R.string.title_search;
		meta.countPluralRes = R.plurals.number_of_items;
		meta.iconRes = R.drawable.ic_search_black_24dp;
	}

	/**
	 * Starts empty, so a search built without a term loads nothing until setFilter gets a
	 * non-empty filter.
	 */
	public SearchFilter filter = SearchFilter.EMPTY;

	@Keep
	public Search() {
		this(new MpdName("any"));
	}

	@Keep
	public Search(MpdName mpdName) {
		super(mpdName, meta);

		// Unknown or missing tag names leave the search on the any tag.
		MpdTag itemTag = MpdTag.any;
		String[] valuesArr = mpdName.toArray();
		if (valuesArr.length > 0) {
			try {
				// valueOf throws for a name that is not an MpdTag constant; the catch logs it and
				// keeps any.
				itemTag = MpdTag.valueOf(valuesArr[0]);
			} catch (Exception e) {
				Log.e("Search", "invalid tag name " + valuesArr[0]);
			}

			// A name with only a tag keeps the empty filter. For example ["artist", "Foo"] gives
			// tag artist and term Foo in Exact mode.
			if (valuesArr.length > 1) {
				// values are [tag name, term, optional filter mode]
				if (valuesArr.length > 2) {
					String modeString = valuesArr[2];
					FilterMode mode;
					try {
						// An unrecognised mode string falls back to Exact instead of failing
						// construction.
						mode = FilterMode.valueOf(modeString);
					} catch (Exception e) {
						Log.e("x0", "Unknown filter mode: ".concat(modeString));
						mode = FilterMode.Exact;
					}
					filter = AppUtils.createSource(
							valuesArr[1],
							mode
					);
				}
				else
					filter = AppUtils.createSource(
							valuesArr[1],
							FilterMode.Exact
					);
			}
		}
		tag = itemTag;
	}

	public static ListItemType getMeta() {
		return meta;
	}

	/**
	 * An equal filter returns early only when the list is already loaded; on an unloaded list it
	 * still reloads.
	 */
	public final void setFilter(SearchFilter filter) {
		if (filter.equals(this.filter) && getLoadState().isLoaded())
			return;

		this.filter = filter;
		// reset runs before either branch, so old results never stay under the new filter.
		this.reset();
		// An empty filter needs no server command: the list moves from Loading to Loaded with no
		// items.
		if (filter.isEmpty()) {
			setLoadState(LoadState.Loading);
			getList().clear();
			notifyChanged();
			setLoadState(LoadState.Loaded);
		}
		else
			load();
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {
		super.onMpdObjectNoLongerObserved();

		AppSettings settings = WidgetHelpers.getSettings();
		// The preference defaults to true, so the last search is cleared only when it is turned
		// off.
		if (!settings.prefs.getBoolean(settings.keys.keepLastSearch, true))
			setFilter(SearchFilter.EMPTY);
	}

	@Override
	public final Command getLoadCommand() {
		if (filter.isEmpty())
			return null;

		// Any failure while building the command is logged and treated like an empty filter, so
		// null is returned.
		try {
			return filter.toCommand(tag);
		} catch (Exception e) {
			Log.e("Search", "Failed to create load command: " + e.getLocalizedMessage());
			return null;
		}
	}

	@Override
	public final Command prepareLoadCommand(Command cmd) {
		// A null command skips the cancellation mode and is passed on unchanged.
		if (cmd != null) {
			cmd.updateCancellationMode(Command.CancellationMode.HARD);
		}

		return super.prepareLoadCommand(cmd);
	}

	/**
	 * Left empty, so changes to effective tag types neither reload nor alter a search.
	 */
	@Override
	public final void onEffectiveTagTypesChanged() {
	}

	@Override
	public final ActionMenu getActionSet(ActionContext ctx) {
		return null;
	}

	@Override
	public final MpdTag getMpdTag() {
		return tag;
	}

	@Override
	public final String getSuggestedPlaylistName() {
		return getDisplayName();
	}
}
