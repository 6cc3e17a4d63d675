/*
 * Artist item: a TagTracks keyed by the artist tag. Its shared META is configured once in the
 * static block, and configureMeta also adds the artists option menu to whichever descriptor it
 * receives. The action set reuses the generic tag-tracks actions but reports queue and playlist
 * results with artist message strings.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.TagTracksActionSet;

import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class Artist extends TagTracks {

    public static final MpdObjectFactory META = new MpdObjectFactory(3);

    static {
        configureMeta(META);
    }

    public Artist(MpdName name) {
        super(name, getMeta());
    }

    /**
     * Overwrites the common track-list defaults with artist values. types names album and track as
     * the tags listed beneath an artist.
     */
    public static void configureMeta(ListItemType meta) {
        TagTracks.configureMetaForTrackList(meta);
        meta.serverType = MpdTag.artist;
        meta.mpdType = MpdTag.artist;
        meta.itemClass = Artist.class;
        meta.listClass = Artists.class;
        meta.iconRes = R.drawable.ic_artist;
        meta.titleRes = R.string.title_artist;
        meta.listTitleRes = R.string.title_artists;
        meta.emptyRes = R.string.no_artists;
        meta.countPluralRes = R.plurals.number_of_artists;
        meta.types = new MpdTag[]{MpdTag.album, MpdTag.track};
        // The artists menu is added here rather than in a list's static block, so any descriptor
        // passed to this method receives it.
        meta.addOptionMenus(R.menu.artists);
    }

    public static ListItemType getMeta() {
        return META;
    }

    @Override
    public final ActionMenu getActionSet(ActionContext ctx) {
        // Only the success and failure message resources differ from the other tag items.
        MpdItemAction action = new TagTracksActionSet(ctx, this);
        action.tracksReplaceQueueSuccess = R.string.artist_replace_queue_success;
        action.tracksReplaceQueueFailure = R.string.artist_replace_queue_failure;
        action.tracksAddQueueSuccess = R.string.artist_add_to_queue_success;
        action.tracksAddQueueFailure = R.string.artist_add_to_queue_failure;
        action.tracksAddPlaylistSuccess = R.string.artist_add_to_playlist_success;
        action.tracksReplacePlaylistSuccess = R.string.artist_replace_playlist_success;
        return action;
    }
}
