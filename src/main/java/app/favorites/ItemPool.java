package app.favorites;

import java.util.Comparator;

import app.radio.list.FilterLabel;

import radio.data.Filter2;
import radio.data.RadioItem;
import radio.data.StationFilter;

import software.pelvivia.android.mpd.update.UpdateManager;

/**
 * A comparator whose order is chosen by kind.
 */
public final class ItemPool implements Comparator {
	public final int kind;

	public ItemPool(int kind) {
		this.kind = kind;
	}

	@Override
	public final int compare(Object a, Object b) {
		switch (kind) {
			case 6:
				// Radio items by their label, ignoring case.
				return ((RadioItem) a).getLabel().compareToIgnoreCase(((RadioItem) b).getLabel());
			case 9:
				// Stored search filters in their saved order.
				return Integer.compare(((Filter2) a).order, ((Filter2) b).order);
			case 15:
				// Updates by version code, lowest first.
				return Integer.compare(((UpdateManager) a).versionInfo.versionCode,
						((UpdateManager) b).versionInfo.versionCode);
			case 16:
				// Updates by version code, newest first, the order the update list shows.
				return Integer.compare(((UpdateManager) b).versionInfo.versionCode,
						((UpdateManager) a).versionInfo.versionCode);
			case 2: {
				// The station filters, auto arranged: the set ones first, each group in field order.
				StationFilter filterA = ((FilterLabel) a).filter;
				StationFilter filterB = ((FilterLabel) b).filter;
				int set = Boolean.compare(filterA.text.isEmpty(), filterB.text.isEmpty());
				return set != 0 ? set : filterA.key.compareTo(filterB.key);
			}
			default:
				return 0;
		}
	}
}
