/*
 * Keeps the rows shown for an MPD list: items holds header and object rows, and pendingItems holds
 * the group headers. loadRange rebuilds both, synchronously when nothing filters, sorts, groups or
 * limits to favourites. Otherwise it hands copies to a FilteredItemsUpdater passed to
 * executeAsync. collapseAll and expandAll move each group's rows between items and its header and
 * notify the adapter. The query methods read the current items.
 */
package app.ui2;

import app.config.AppSettings;
import app.selection.SelectionState;
import app.db.server.MpdTag;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.favorites.FavoriteViewModel;
import app.imageloader.DialogHost;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdListObject;
import software.pelvivia.android.mpd.data.MpdObject;
import app.util3.AppUtils;
import app.ui.EmptyListObserver;
import widget.WidgetHelpers;

// holds the rows built from an mpd list object
// optionally filtered, sorted and grouped by the active tag
public final class MpdListAdapter extends ItemsStore {
	public final TagRecyclerFragment owner;
	public final MpdListObject mpdList;
	public final FavoriteViewModel favorites;
	/**
	 * Rows in display order; while expanded, each group header is directly followed by its count
	 * rows.
	 */
	public ArrayList items;
	/**
	 * Group headers in list order, one per group; both collapse and expand walk it to locate each
	 * group's rows in items.
	 */
	public List pendingItems;
	/**
	 * When false, the range notices from the group loops are skipped.
	 */
	public boolean expanded;

	public MpdListAdapter(TagRecyclerFragment fragment,
	               MpdListObject item,
	               SongListAdapter adapter,
	               FavoriteViewModel model) {
		super(adapter, item.getServerId());
		owner = fragment;
		mpdList = item;
		favorites = model;
		items = new ArrayList<>();
		pendingItems = new ArrayList<>();

		expanded = true;
	}

	// removes the rows of every group from the list and keeps them in the group
	@Override
	public final void collapseAll() {
		List tags = pendingItems;
		int range = 0;
		// range is the header's index in items. Since earlier groups are already collapsed, it
		// grows by one per group. With groups of 3 and 2 rows, group 0 removes rows 1 to 3, then
		// group 1's header sits at index 1 with its rows at 2 to 3.
		for (int i = 0, n = tags.size(); i < n; i++) {
			TagGroupHeader g = (TagGroupHeader) tags.get(i);
			if (!g.heldOut && !g.heldOut) {
				MpdListAdapter list = g.owner;
				int start = range + 1;
				int count = g.count;
				ArrayList removed = new ArrayList<>(count);
				SongListAdapter groupAdapter = list.adapter;
				// A missing adapter or a range past the list end leaves removed empty, so the
				// group is still marked held out but gets nothing back on expand.
				if (groupAdapter != null && start >= 0 && count > 0) {
					int end = start + count;
					if (end <= list.items.size()) {
						List rows = list.items.subList(start, end);
						removed = new ArrayList<>(rows);
						rows.clear();
						if (list.expanded) {
							groupAdapter.notifyItemRangeRemoved(start, count);
						}
					}
				}
				g.children = removed;
				// Here the flag means the group's rows are held in children; expandAll restores
				// only groups with it set.
				g.heldOut = true;
			}
			range++;
		}
		SongListAdapter adapter = this.adapter;
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	// puts the kept rows of every group back into the list
	@Override
	public final void expandAll() {
		// expanded is cleared for the loop, so for groups owned by this list the per-range insert
		// notices are skipped and the single notifyDataSetChanged at the end reports the change.
		expanded = false;
		int range = 0;
		for (TagGroupHeader g : (List<TagGroupHeader>) pendingItems) {
			if (g.heldOut) {
				List hidden = g.children;
				if (hidden != null) {
					MpdListAdapter list = g.owner;
					int start = range + 1;
					SongListAdapter groupAdapter = list.adapter;
					if (groupAdapter != null && start >= 0 && start <= list.items.size()) {
						list.items.addAll(start, hidden);
						if (list.expanded) {
							groupAdapter.notifyItemRangeInserted(start, hidden.size());
						}
					}
				}
				g.children = null;
				g.heldOut = false;
			}
			// The next header lies past the restored rows, so range advances by count + 1; with
			// groups of 3 and 2 rows the second header is found at index 4.
			range += g.count + 1;
		}
		expanded = true;
		SongListAdapter adapter = this.adapter;
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	// returns the mpd objects of all object rows
	@Override
	public final List getItems() {
		// Header rows and other non-object rows are skipped, so the result can be shorter than
		// getCount.
		List values = new ArrayList(items.size());
		for (Iterator it = items.iterator(); it.hasNext(); ) {
			RowSource obj = (RowSource) it.next();
			if (obj instanceof MpdObjectItem) {
				values.add(((MpdObjectItem) obj).mpdObject);
			}
		}
		return values;
	}

	@Override
	public final RowSource getItemAt(int pos) {
		// Out-of-range positions, negative ones included, give null rather than throwing.
		if (pos < 0) return null;
		if (pos >= items.size()) return null;

		return (RowSource) items.get(pos);
	}

	// whether the object of the row is a favorite
	@Override
	public final boolean hasItem(int idx) {
		// True only when the row has an object, a favorites model exists, and the object's
		// favourites URI is a favourite.
		RowSource item = (RowSource) items.get(idx);
		MpdObject obj = item.getDataSource();
		FavoriteViewModel favs = favorites;
		boolean favorite = obj != null && favs != null && favs.isFavorite
				(obj.getFavoritesUri());
		int state = TagRecyclerFragment.INITIAL_STATE;
		Objects.toString(obj != null ? obj.getUri() : null);
		return favorite;
	}

	@Override
	public final boolean hasMore(int idx) {
		SelectionState marker = keepAliveLock;
		// Without a selection state no row matches; otherwise its tracker decides per object, and
		// rows with no object give false.
		if (marker == null) return false;
		RowSource item = (RowSource) items.get(idx);
		MpdObject data = item.getDataSource();
		return data != null && ((AppUtils) marker.tracker).matchesValue(data);
	}

	@Override
	public final void loadRange(int offset) {
		String filter = filterText;
		Comparator comparator = this.comparator;
		MpdListObject mpd = mpdList;
		MpdTag tag = mpd.getCurrentEffectiveGroupByTag();

		MpdStandaloneApp application = MpdStandaloneApp.instance;
		AppSettings prefs = WidgetHelpers.getClient();
		HashSet ids;
		boolean hasFav;
		// Favourite URIs are copied so later changes do not alter this pass; a set not yet loaded
		// leaves ids null, so favourites-only then does not force the asynchronous path.
		if (favorites != null && WidgetHelpers.getClient().isShowFavoritesOnly(mpd.getMpdTag())) {
			HashSet val = (HashSet) favorites.getFavoriteUris().getValue();
			ids = val != null ? new HashSet(val) : null;
		} else {
			ids = null;
		}
		hasFav = ids != null;

		// Any non-empty filter text, sort order, group tag or favourite set sends the rebuild to
		// the asynchronous path; an empty filter counts as none.
		final boolean foreground = !TextUtils.isEmpty(filter) || comparator != null || tag != null
				|| hasFav;

		final List src = mpd.getList();

		if (foreground) {
			// keepZ1 is true only with a null filter and the group-flag preference on; an
			// empty-string filter turns it off.
			final boolean keepZ1 = filter == null && prefs.prefs.getBoolean
					(prefs.keys.keyGroupFlag, false);
			WidgetHelpers.getApp().executeAsync(new FilteredItemsUpdater(this,
							new ArrayList<>(src),
							new DialogHost(pendingItems),
							ids,
							offset, filter == null ? "" : filter,
							this.comparator,
							tag,
							keepZ1,
							WidgetHelpers.getClient().isDiacriticInsensitiveSearch()
					)
			);
			return;
		}
		// With nothing to filter, rows and headers are grouped in one step and swapped in.
		// windowSize becomes the source size, and observers are told from offset.
		kotlin.Pair hello = app.util2.AppUtils.groupItems(this, src,
				new DialogHost(pendingItems),
				null,
				null,
				false
		);
		items = (ArrayList) hello.getFirst();
		pendingItems = (List) hello.getSecond();
		windowSize = src.size();
		notifyChange(offset);
	}

	@Override
	public final void bindItem(EmptyListObserver emptyView,
	                     ListItemType obj) {
		emptyView.bindLoadState(windowSize, filterText, mpdList);
	}
}
