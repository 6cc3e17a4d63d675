package app.favorites;

import android.util.Pair;

import java.util.Comparator;

import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.db.FavoriteData;

/**
 * Orders of the favorites list. type compares Pair(MpdObject, FavoriteData) entries.
 */
public enum FavoritesSort {
	/** By the kind of object in its list order, then by name. */
	ByType(new Comparator<Pair<MpdObject, FavoriteData>>() {
		@Override
		public int compare(Pair<MpdObject, FavoriteData> a, Pair<MpdObject, FavoriteData> b) {
			int order = Integer.compare(a.first.getdMeta().sortOrder, b.first.getdMeta().sortOrder);
			if (order != 0) {
				return order;
			}
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.first.getDisplayName()),
					String.valueOf(b.first.getDisplayName()));
		}
	}),
	/** In the order the favorites were added. */
	Chronologically(new Comparator<Pair<MpdObject, FavoriteData>>() {
		@Override
		public int compare(Pair<MpdObject, FavoriteData> a, Pair<MpdObject, FavoriteData> b) {
			return Long.compare(a.second.getUid(), b.second.getUid());
		}
	}),
	/** The most recently used first. */
	LastUsedSortOrder(new Comparator<Pair<MpdObject, FavoriteData>>() {
		@Override
		public int compare(Pair<MpdObject, FavoriteData> a, Pair<MpdObject, FavoriteData> b) {
			return Long.compare(b.second.getLastUsed(), a.second.getLastUsed());
		}
	});

	public final Comparator<Pair<MpdObject, FavoriteData>> type;

	FavoritesSort(Comparator<Pair<MpdObject, FavoriteData>> type) {
		this.type = type;
	}
}
