/*
 * Builds the action menu for one track, setting track-specific status message ids and adding
 * actions in display order. Entries that rely on the sticker command appear only when the track's
 * server allows it. While the dialog is shown, a kind-0 RefreshObserver is registered on the
 * track, so the menu list redraws on a load or refresh when some action reports checked.
 * Dismissing the dialog unregisters that observer.
 */
package actions;

import android.content.DialogInterface;

import app.common.UserAgent;
import app.config.AppSettings;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.server.MpdServer;
import widget.WidgetHelpers;

public final class TrackMenu extends MpdItemAction {
    /**
     * Created on the first show and reused afterwards, so dismiss unregisters the same instance
     * that show registered.
     */
    public RefreshObserver observer;
    public final Track track;

    public TrackMenu(ActionContext actionContext, Track track) {
        super(actionContext, track);
        this.track = track;
        this.tracksReplaceQueueSuccess = R.string.track_replace_queue_success;
        this.tracksReplaceQueueFailure = R.string.track_replace_queue_failure;
        this.tracksAddQueueSuccess = R.string.track_add_to_queue_success;
        this.tracksAddQueueFailure = R.string.track_add_to_queue_failure;
        this.tracksAddPlaylistSuccess = R.string.track_add_to_playlist_success;
        this.tracksReplacePlaylistSuccess = R.string.track_replace_playlist_success;
        MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
        AppSettings client = WidgetHelpers.getClient();
        MpdServer server = track.getServer();
        MpdObject selectedObject = actionContext.getSelectedObject();
        // False when the track has no server. This flag gates both the first QueueItemAction built
        // from the track and the bookmark toggle.
        boolean z = server != null && server.isCommandAccessible("sticker");
        // The two "from here" actions need three things: the preference set (it defaults to off),
        // a selected object that is an Album, DirectoryList or Track, and a track with exactly
        // one album.
        boolean isLimitQueueToTrackVisible = client.preferences.getBoolean(client.keys.fromHereActions, false);
        if (isLimitQueueToTrackVisible && !(selectedObject instanceof Album) && !(selectedObject instanceof DirectoryList) && !(selectedObject instanceof Track)) {
            isLimitQueueToTrackVisible = false;
        }
        // For example, a track with albumCount 0 or 2 hides both "from here" entries.
        if (isLimitQueueToTrackVisible && track.albumCount != 1) {
            isLimitQueueToTrackVisible = false;
        }
        if (z) {
            // When stickers are allowed, this entry comes before the plain add entry.
            addAction(new QueueItemAction(track));
        }
        addAction(new QueueItemAction(new QueueTask(this, false, 4)));
        addAction(new MenuAction(R.id.action_replace, R.string.action_replace_queue, R.drawable.ic_play_queue_replace_black_24px, new QueueTask(this, true, 4)));
        if (isLimitQueueToTrackVisible) {
            addAction(new FromHereAction(track, 0));
            addAction(new FromHereAction(track, 1));
        }
        // The default branch of MenuActionHandler opens the playlist dialog with this menu's track
        // and message ids.
        addAction(new MenuAction(R.id.action_add_to_playlist, R.string.action_add_to_playlist, R.drawable.ic_playlist_add_black_24dp, new MenuActionHandler(3, this)));
        if (z) {
            addAction(new BookmarkToggleAction(track));
        }
        addAction(new FavoriteToggleAction(track));
        addAction(new ViewDetailsAction(track));
    }

    @Override
    public final CharSequence getSelectionTitle() {
        return this.track.trackInfo.getTitleOrName();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        RefreshObserver refreshObserver = this.observer;
        // The observer is null if the dialog was never shown, so there is nothing to unregister.
        if (refreshObserver != null) {
            String str = UserAgent.USER_AGENT;
            this.track.unregisterObserver(refreshObserver);
        }
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);
        if (this.observer == null) {
            String str = UserAgent.USER_AGENT;
            this.observer = new RefreshObserver(0, this);
        }
        // Registration happens on every show, pairing with the unregister in onDismiss.
        this.track.registerObserver(this.observer);
    }
}
