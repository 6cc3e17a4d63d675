/*
 * Album-artist item: a TagTracks keyed by the albumartist tag. Its shared META is configured once
 * in the static block, and AlbumArtists reuses configureMeta for its list descriptor. The action
 * set reuses the generic tag-tracks actions but reports queue and playlist results with
 * album-artist message strings.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.TagTracksActionSet;

import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class AlbumArtist extends TagTracks {

    public static final MpdObjectFactory META = new MpdObjectFactory(3);

    static {
        configureMeta(META);
    }

    public AlbumArtist(MpdName name) {
        super(name, getMeta());
    }

    /**
     * Overwrites the common track-list defaults with album-artist values. types names album and
     * track as the tags listed beneath an album artist.
     */
    public static void configureMeta(ListItemType meta) {
        TagTracks.configureMetaForTrackList(meta);
        meta.serverType = MpdTag.albumartist;
        meta.mpdType = MpdTag.albumartist;
        meta.itemClass = AlbumArtist.class;
        meta.listClass = AlbumArtists.class;
        meta.iconRes = R.drawable.ic_album_artist_black_24px;
        meta.titleRes = R.string.title_album_artist;
        meta.listTitleRes = R.string.title_album_artists;
        meta.emptyRes = R.string.no_album_artists;
        meta.countPluralRes = R.plurals.number_of_album_artists;
        meta.types = new MpdTag[]{MpdTag.album, MpdTag.track};
    }

    public static ListItemType getMeta() {
        return META;
    }

    @Override
    public final ActionMenu getActionSet(ActionContext ctx) {
        // Only the success and failure message resources differ from the other tag items; the
        // actions themselves come from TagTracksActionSet.
        MpdItemAction action = new TagTracksActionSet(ctx, this);
        action.tracksReplaceQueueSuccess = R.string.album_artist_replace_queue_success;
        action.tracksReplaceQueueFailure = R.string.album_artist_replace_queue_failure;
        action.tracksAddQueueSuccess = R.string.album_artist_add_to_queue_success;
        action.tracksAddQueueFailure = R.string.album_artist_add_to_queue_failure;
        action.tracksAddPlaylistSuccess = R.string.album_artist_add_to_playlist_success;
        action.tracksReplacePlaylistSuccess = R.string.album_artist_replace_playlist_success;
        return action;
    }
}
