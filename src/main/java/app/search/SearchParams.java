package app.search;

import java.util.List;

import app.config.AlbumsGroupMode;
import app.ui4.StringCollection;
import software.pelvivia.android.mpd.data.SortMode;

/**
 * What a track aggregation works with: the number of tracks, the tags to group by, the filter
 * term, whether results are grouped, the last-modified sort and the albums group mode.
 */
public final class SearchParams {
	public final int trackCount;
	public final List tags;
	public final StringCollection term;
	public final boolean grouped;
	public final SortMode lastModifiedMode;
	public final AlbumsGroupMode groupMode;

	public SearchParams(int trackCount, List tags, StringCollection term, boolean grouped, SortMode lastModifiedMode,
			AlbumsGroupMode groupMode) {
		this.trackCount = trackCount;
		this.tags = tags;
		this.term = term;
		this.grouped = grouped;
		this.lastModifiedMode = lastModifiedMode;
		this.groupMode = groupMode;
	}

	@Override
	public String toString() {
		return "SearchParams { tracks=" + trackCount + ", tags=" + tags + ", term=" + term + ", grouped=" + grouped
				+ ", lastModifiedMode=" + lastModifiedMode + ", groupMode=" + groupMode + " }";
	}
}
