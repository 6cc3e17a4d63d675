/*
 * Represents one record label as a track list, with its type built from the shared track-list
 * settings and then narrowed to the label tag. Its action menu reuses the tag-tracks actions with
 * label-specific success and failure messages.
 */
package software.pelvivia.android.mpd.data;

import app.db.server.MpdTag;
import actions.ActionContext;
import actions.ActionMenu;
import actions.TagTracksActionSet;
import actions.MpdItemAction;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class RecordLabel extends TagTracks {
    public static final MpdObjectFactory meta = new MpdObjectFactory(3);

    static {
        configureMeta(meta);
    }

    public RecordLabel(MpdName name) {
        super(name, getMeta());
    }

    /**
     * Also used by RecordLabels. The assignments after the first call override the track-list
     * defaults, and the types are album, then track.
     */
    public static void configureMeta(ListItemType meta) {
        TagTracks.configureMetaForTrackList(meta);
        meta.serverType = MpdTag.label;
        meta.mpdType = MpdTag.label;
        meta.itemClass = RecordLabel.class;
        meta.listClass = RecordLabels.class;
        meta.titleRes = R.string.title_record_label;
        meta.listTitleRes = R.string.title_record_labels;
        meta.emptyRes = R.string.no_record_labels;
        meta.countPluralRes = R.plurals.number_of_record_labels;
        meta.types = new MpdTag[]{MpdTag.album, MpdTag.track};
        meta.iconRes = R.drawable.ic_record_label_black_24px;
    }

    public static ListItemType getMeta() {
        return meta;
    }

    @Override
    public final ActionMenu getActionSet(ActionContext ctx) {
        // Only these messages change; the actions themselves come from TagTracksActionSet.
        MpdItemAction tampon = new TagTracksActionSet(ctx, this);
        tampon.tracksReplaceQueueSuccess = R.string.record_label_replace_queue_success;
        tampon.tracksReplaceQueueFailure = R.string.record_label_replace_queue_failure;
        tampon.tracksAddQueueSuccess = R.string.record_label_add_to_queue_success;
        tampon.tracksAddQueueFailure = R.string.record_label_add_to_queue_failure;
        tampon.tracksAddPlaylistSuccess = R.string.record_label_add_to_playlist_success;
        tampon.tracksReplacePlaylistSuccess = R.string.record_label_replace_playlist_success;

        return tampon;
    }
}
