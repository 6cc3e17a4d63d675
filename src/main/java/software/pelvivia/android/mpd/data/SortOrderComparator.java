/*
 * Orders MpdObjects for list display, with the constructor choosing a collator and compare
 * switching on the same mode. Modes 0 and 1 and the default mode compare date or last-modified
 * strings. Modes 2 to 5 compare sort display names.
 */
package software.pelvivia.android.mpd.data;

import java.text.Collator;
import java.util.Comparator;

import app.ui4.TextUtils2;

// the mode selects the sort key; modes 4 and 5 sort by name in reverse order
public final class SortOrderComparator implements Comparator {

	public final int mode;
	public final Collator collator;

	public SortOrderComparator(final int mode) {
		this.mode = mode;
		switch (mode) {
			case 2:
			case 4:
				// Modes 2 and 4 use the shared TextUtils2 collator; every other mode uses a
				// default-locale collator with tertiary strength, so case and accent differences
				// still count.
				collator = TextUtils2.collator();
				return;
			default: {
				final Collator instance = Collator.getInstance();
				instance.setStrength(Collator.TERTIARY);
				collator = instance;
				return;
			}
		}
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final MpdObject lhs = (MpdObject) o1;
		final MpdObject rhs = (MpdObject) o2;
		final int out;
		switch (mode) {
			case 0: {
				// A non-Album, or an Album with no date, compares as the empty string, so those
				// items sort before any dated album.
				final String l = lhs instanceof Album && ((Album) lhs).date != null ? ((Album) lhs).date : "";
				final String r = rhs instanceof Album && ((Album) rhs).date != null ? ((Album) rhs).date : "";
				out = collator.compare(l, r);
				break;
			}
			case 1: {
				if (lhs instanceof LastModifiable && rhs instanceof LastModifiable) {
					out = collator.compare(((LastModifiable) lhs).getLastModified(), ((LastModifiable) rhs).getLastModified());
				} else {
					// When both sides are not LastModifiable, an FSItem on the left sorts after
					// the other item and one on the right sorts before it.
					out = lhs instanceof FSItem ? 1 : rhs instanceof FSItem ? -1 : 0;
				}
				break;
			}
			case 2:
			case 3: {
				if (lhs == null && rhs == null) {
					out = 0;
				} else if (lhs == null) {
					out = -1;
				} else if (rhs == null) {
					out = 1;
				} else {
					out = collator.compare(lhs.getSortDisplayName(), rhs.getSortDisplayName());
				}
				break;
			}
			case 4:
			case 5: {
				// Null entries still sort first here, even though the names are compared in
				// reverse.
				if (lhs == null && rhs == null) {
					out = 0;
				} else if (lhs == null) {
					out = -1;
				} else if (rhs == null) {
					out = 1;
				} else {
					out = collator.compare(rhs.getSortDisplayName(), lhs.getSortDisplayName());
				}
				break;
			}
			default: {
				final boolean l = lhs instanceof Playlist;
				if (l && rhs instanceof Playlist) {
					out = collator.compare(((Playlist) lhs).playlistInfo.Last_Modified, ((Playlist) rhs).playlistInfo.Last_Modified);
				} else {
					// Playlists sort after non-playlists; two non-playlists compare as equal.
					out = l ? 1 : rhs instanceof Playlist ? -1 : 0;
				}
				break;
			}
		}
		return out;
	}
}
