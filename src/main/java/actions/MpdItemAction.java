/*
 * Defines a base menu for one MPD item. The constructor stores the item and a set of string
 * resource ids for the success and failure messages of queue and playlist operations. QueueTask
 * and other code read these ids to report results. onPrepare adds one extra action, an album-art
 * debug action, and only when the item's type metadata has its debug flag set.
 */
package actions;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.data.MpdObject;

public abstract class MpdItemAction extends ActionMenu {
    public static final int KIND_NONE = 0;
    public final int addToPlaylistFailure;
    public final MpdObject mpdObject;
    public final int replacePlaylistFailure;
    /**
     * Unlike the two final failure ids above, these message ids can be reassigned after
     * construction.
     */
    public int tracksAddPlaylistSuccess;
    public int tracksAddQueueFailure;
    public int tracksAddQueueSuccess;
    public int tracksReplacePlaylistSuccess;
    public int tracksReplaceQueueFailure;
    public int tracksReplaceQueueSuccess;

    public MpdItemAction(ActionContext actionContext, MpdItemObject mpdItemObject) {
        super(actionContext);

        this.replacePlaylistFailure = R.string.replace_playlist_failure;
        this.addToPlaylistFailure = R.string.add_to_playlist_failure;
        this.tracksReplaceQueueSuccess = R.string.tracks_replace_queue_success;
        this.tracksReplaceQueueFailure = R.string.tracks_replace_queue_failure;
        this.tracksAddQueueSuccess = R.string.tracks_add_to_queue_success;
        this.tracksAddQueueFailure = R.string.tracks_add_to_queue_failure;
        this.tracksReplacePlaylistSuccess = R.string.tracks_replace_playlist_success;
        this.tracksAddPlaylistSuccess = R.string.tracks_add_to_playlist_success;
        // The MpdItemObject is kept under its MpdObject type, so this class can reach only the
        // object's general metadata.
        this.mpdObject = mpdItemObject;
    }

    @Override
    public final void onPrepare() {
        MpdObject mpdObject = this.mpdObject;
        // If the debug flag is off, no actions are added here.
        if (mpdObject.getdMeta().debug) {
            addAction(new AlbumArtDebugAction(this, mpdObject));
        }
    }

    @Override
    public final Integer getSelectionIcon() {
        // The selection icon comes from the object's type, so every object of the same type shows
        // the same icon.
        return mpdObject.getdMeta().iconRes;
    }
}
