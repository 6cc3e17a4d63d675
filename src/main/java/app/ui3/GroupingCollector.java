/*
 * Gathers the distinct grouping objects, such as artists, albums or genres, that a stream of
 * tracks belongs to, for the one tag chosen at construction. Each collected track gives its
 * related objects for that tag, optionally filtered by name. Objects with the same URI once its
 * query part is stripped are merged into one entry. drainTo hands out the gathered objects and
 * resets the map for reuse.
 */
package app.ui3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.db.server.MpdTag;
import app.db.server.MpdUris;
import app.ui4.StringCollection;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.data.TrackGroupLists;
import software.pelvivia.android.mpd.server.MpdName;

public final class GroupingCollector extends TrackCollector {
    /**
     * Keyed by object URI with its query part stripped; the first object seen for each key is
     * kept.
     */
    public final HashMap<String, MpdObject> groups = new HashMap<>();
    public final MpdTag groupBy;

    public GroupingCollector(StringCollection filter, MpdTag groupBy) {
        super(filter);
        this.groupBy = groupBy;
    }

    @Override
    public final void collect(Track track) {
        TrackGroupLists groupLists = track.lazyState;
        Track t = groupLists.track;
        List<MpdObject> objects;

        // cases are ordinals of MpdTag
        switch (groupBy.ordinal()) {
            case 3: {
                objects = groupLists.artistList();
            }
            break;

            case 4: {
                groupLists.albumArtists = Track.getRelatedTracks(t, groupLists.albumArtists,
                        MpdTag.albumartist, t.trackInfo.AlbumArtist, null);
                objects = groupLists.albumArtists;
            }
            break;

            case 5: {
                objects = groupLists.albumList();
            }
            break;

            case 6: {
                groupLists.composers = Track.getRelatedTracks(t, groupLists.composers,
                        MpdTag.composer, t.trackInfo.Composer, null);
                objects = groupLists.composers;
            }
            break;

            case 7: {
                groupLists.performers = Track.getRelatedTracks(t, groupLists.performers,
                        MpdTag.performer, t.trackInfo.Performer, null);
                objects = groupLists.performers;
            }
            break;

            case 8: {
                groupLists.conductors = Track.getRelatedTracks(t, groupLists.conductors,
                        MpdTag.conductor, t.trackInfo.Conductor, null);
                objects = groupLists.conductors;
            }
            break;

            case 10: {
                groupLists.genres = Track.getRelatedTracks(t, groupLists.genres,
                        MpdTag.genre, t.trackInfo.Genre, null);
                objects = groupLists.genres;
            }
            break;

            case 11: {
                groupLists.dates = Track.getRelatedTracks(t, groupLists.dates,
                        MpdTag.date, t.trackInfo.Date, null);
                objects = groupLists.dates;
            }
            break;

            case 12: {
                groupLists.originalDates = Track.getRelatedTracks(t, groupLists.originalDates,
                        MpdTag.originaldate, t.trackInfo.OriginalDate, null);
                objects = groupLists.originalDates;
            }
            break;

            case 22: {
                groupLists.labels = Track.getRelatedTracks(t, groupLists.labels,
                        MpdTag.label, t.trackInfo.Label, null);
                objects = groupLists.labels;
            }
            break;

            case 23: {
                groupLists.works = Track.getRelatedTracks(t, groupLists.works,
                        MpdTag.work, t.trackInfo.Work, null);
                objects = groupLists.works;
            }
            break;

            case 25: {
                groupLists.comments = Track.getRelatedTracks(t, groupLists.comments,
                        MpdTag.comment, t.trackInfo.Comment, null);
                objects = groupLists.comments;
            }
            break;

            // Any other tag ordinal gives no list, so the track adds nothing to the groups.
            default: {
                objects = null;
            }
        }
        if (objects != null && !objects.isEmpty()) {
            for (MpdObject obj : objects) {
                MpdName mpdName = obj.getMpdName();
                StringCollection filter = this.filter;
                // A null filter accepts everything. Otherwise the object's described name is
                // lowercased before lookup, so the filter must hold lowercase entries.
                if (filter != null && !filter.contains(mpdName.describe().toLowerCase())) {
                    continue;
                }
                String key = MpdUris.stripQuery(obj.getUri().uri);
                MpdObject old = groups.get(key);
                if (old == null) {
                    groups.put(key, obj);
                    continue;
                }
                // For a repeated key the stored object keeps its identity, but its last-modified
                // time is overwritten with the current track's. After tracks A then B the value is
                // B's, even if A's is newer.
                old.setLastModified(track.trackInfo.Last_Modified);
            }
        }
    }

    /**
     * The values come out in HashMap order, which is unspecified; the map is cleared so the next
     * round starts empty.
     */
    public final void drainTo(ArrayList list) {
        list.addAll(groups.values());
        groups.clear();
    }
}
