/*
 * Keeps the tracks whose lowercased title, or lowercased described name, is in the filter,
 * depending on which match flags are set.
 */
package app.ui3;

import java.util.ArrayList;

import app.ui4.StringCollection;
import software.pelvivia.android.mpd.data.Track;

public final class TrackListCollector extends TrackCollector {
    public final boolean matchTagFilter;
    public final boolean matchMpdFilter;
    public final ArrayList tracks;

    public TrackListCollector(int capacity, StringCollection filter, boolean matchTagFilter,
            boolean matchMpdFilter) {
        super(filter);
        this.tracks = new ArrayList(capacity);
        this.matchTagFilter = matchTagFilter;
        this.matchMpdFilter = matchMpdFilter;
    }

    @Override
    public final void collect(Track track) {
        // A track is kept if any enabled check passes. A null filter accepts every track as long
        // as either flag is set, while both flags false rejects every track.
        if ((this.matchTagFilter
                && (filter == null || filter.contains(track.trackInfo.
                        getTitleOrName().toLowerCase())))
                || (this.matchMpdFilter
                        && (filter == null || filter.contains(track.getMpdName()
                                .describe().toLowerCase())))) {
            tracks.add(track);
        }
    }

    @Override
    public final void drainTo(ArrayList list) {
        // Moves the kept tracks in arrival order and clears them, so the next round starts empty.
        list.addAll(tracks);
        tracks.clear();
    }
}
