/*
 * Puts one MPD item into the play queue, either replacing the queue or adding to it. The kind
 * value chooses how the stored menu and its item are read. Each branch casts the menu to the
 * subclass it expects and reads the add position and a queue flag from the app settings. It picks
 * success and failure message ids according to replace, then passes them, together with a result
 * handler from StreamUtils, to the context's ActionDialogManager. When the context has no
 * ActionDialogManager, the branch returns without any call or message.
 */
package actions;

import android.net.Uri;
import android.text.TextUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.FSItem;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.PlaylistFile;
import software.pelvivia.android.mpd.data.Preset;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.TagTracks;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import software.pelvivia.android.mpd.server.PlayerOptions;
import app.config.AppSettings;
import app.status.StatusMessageType;
import app.ui3.ActionDialogManager;
import app.ui3.AddToQueueClickListener;
import tagfilter.FilterableItem;
import widget.WidgetHelpers;
import app.result.StreamUtils;
import app.results.ResultHandler;

public final class QueueTask extends MenuCommand {
    /**
     * Selects the branch in setAdapter: 0 is a directory, 1 a playlist, 2 a playlist file, 3 a
     * radio station and 4 a track, and any other value means tag tracks. The kind must match the
     * runtime type of item and of its item2, or the casts below throw ClassCastException.
     */
    public final int kind;
    public final MpdItemAction item;
    /**
     * True replaces the current queue and false adds to it. It also chooses between the replace
     * and add message ids.
     */
    public final boolean replace;

    public QueueTask(MpdItemAction mpdItemAction, boolean replace, int kind) {
        this.kind = kind;
        this.item = mpdItemAction;
        this.replace = replace;
    }

    /**
     * Despite the name, this starts the queue operation for the item. Every path ends in exactly
     * one ActionDialogManager call, an error status, or a silent return.
     */
    @Override
    public final void setAdapter(ActionContext actionContext) {
        int failureRes;
        int kind = this.kind;
        MpdItemAction mpdItemAction = this.item;
        boolean replace = this.replace;
        switch (kind) {
            // A directory is queued through replaceQueueForPath, which receives its path, the
            // settings values, the message ids and the result handler.
            case 0:
                MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
                AppSettings client = WidgetHelpers.getClient();
                ItemMenu itemMenu = (ItemMenu) mpdItemAction;
                ActionDialogManager clientHelper = itemMenu.actionContext.getClientHelper();
                if (clientHelper != null) {
                    // A directory is queued by its server path.
                    String label = ((FSItem) itemMenu.item2).dirEntry.getPath();
                    AddToQueuePosition backgroundMode = client.getAddToQueuePosition();
                    boolean queueFlag = client.getQueueFlag();
                    // Message ids come from the menu fields set in MpdItemAction. For example,
                    // replace true selects tracksReplaceQueueSuccess and
                    // tracksReplaceQueueFailure.
                    int successRes = replace ? itemMenu.tracksReplaceQueueSuccess : itemMenu.tracksAddQueueSuccess;
                    int failureRes1 = replace ? itemMenu.tracksReplaceQueueFailure : itemMenu.tracksAddQueueFailure;
                    ResultHandler createHandler = StreamUtils.createHandler(actionContext, replace);
                    clientHelper.replaceQueueForPath(actionContext, label, replace, backgroundMode, queueFlag, successRes, failureRes1, createHandler);
                    return;
                }
                // Without a dialog manager, nothing is queued and the user sees no message.
                return;
            // A playlist is not queued directly. Its work is wrapped in an AddToQueueClickListener
            // that is handed to confirmReplaceQueue along with the replace flag, and the messages
            // are fixed playlist strings rather than the menu fields.
            case 1:
                // Read before the null check, this id is used only when replace is false.
                int addSuccessRes = R.string.playlist_add_to_queue_success;
                MpdStandaloneApp mpdStandaloneApp2 = MpdStandaloneApp.instance;
                AppSettings client2 = WidgetHelpers.getClient();
                ItemMenu itemMenu2 = (ItemMenu) mpdItemAction;
                ActionDialogManager clientHelper2 = itemMenu2.actionContext.getClientHelper();
                if (clientHelper2 != null) {
                    Playlist playlist = (Playlist) itemMenu2.item2;
                    AddToQueuePosition backgroundMode2 = client2.getAddToQueuePosition();
                    boolean queueFlag2 = client2.getQueueFlag();
                    ResultHandler createHandler2 = StreamUtils.createHandler(actionContext, replace);
                    int successRes2 = replace ? R.string.playlist_replace_queue_success : addSuccessRes;
                    if (replace) {
                        failureRes = R.string.playlist_replace_queue_failure;
                    } else {
                        failureRes = R.string.playlist_add_to_queue_failure;
                    }
                    clientHelper2.confirmReplaceQueue(replace, new AddToQueueClickListener(clientHelper2, successRes2, failureRes, createHandler2, playlist, backgroundMode2, queueFlag2, replace, actionContext, 2), actionContext);
                    return;
                }
                return;
            // A playlist file follows the same listener route as case 1, with the same fixed
            // playlist message ids.
            case 2:
                MpdStandaloneApp mpdStandaloneApp3 = MpdStandaloneApp.instance;
                AppSettings client3 = WidgetHelpers.getClient();
                ItemMenu itemMenu3 = (ItemMenu) mpdItemAction;
                ActionDialogManager clientHelper3 = itemMenu3.actionContext.getClientHelper();
                if (clientHelper3 != null) {
                    PlaylistFile playlistFile = (PlaylistFile) itemMenu3.item2;
                    AddToQueuePosition backgroundMode3 = client3.getAddToQueuePosition();
                    boolean queueFlag3 = client3.getQueueFlag();
                    ResultHandler createHandler3 = StreamUtils.createHandler(actionContext, replace);
                    int successRes3 = replace ? R.string.playlist_replace_queue_success : R.string.playlist_add_to_queue_success;
                    if (replace) {
                        failureRes = R.string.playlist_replace_queue_failure;
                    } else {
                        failureRes = R.string.playlist_add_to_queue_failure;
                    }
                    clientHelper3.confirmReplaceQueue(replace, new AddToQueueClickListener(clientHelper3, successRes3, failureRes, createHandler3, playlistFile, backgroundMode3, queueFlag3, replace, actionContext, 1), actionContext);
                    return;
                }
                return;
            // A station is queued by its stream URI string, which goes through the same path call
            // as a directory.
            case 3:
                ItemMenu itemMenu4 = (ItemMenu) mpdItemAction;
                Uri uri = ((RadioStation) itemMenu4.item2).stationRow.streamUri;
                if (uri != null) {
                    MpdStandaloneApp mpdStandaloneApp4 = MpdStandaloneApp.instance;
                    AppSettings client4 = WidgetHelpers.getClient();
                    String uriString = uri.toString();
                    ActionDialogManager clientHelper4 = itemMenu4.actionContext.getClientHelper();
                    if (clientHelper4 != null) {
                        AddToQueuePosition backgroundMode4 = client4.getAddToQueuePosition();
                        boolean queueFlag4 = client4.getQueueFlag();
                        int successRes4 = replace ? itemMenu4.tracksReplaceQueueSuccess : itemMenu4.tracksAddQueueSuccess;
                        int failureRes4 = replace ? itemMenu4.tracksReplaceQueueFailure : itemMenu4.tracksAddQueueFailure;
                        ResultHandler createHandler4 = StreamUtils.createHandler(actionContext, replace);
                        clientHelper4.replaceQueueForPath(actionContext, uriString, replace, backgroundMode4, queueFlag4, successRes4, failureRes4, createHandler4);
                        return;
                    }
                    return;
                }
                // A station with a null stream URI returns here without queueing or showing a
                // message.
                return;
            // A track is queued by its file path, which is reported on the server side through the
            // track's own message fields.
            case 4:
                TrackMenu trackMenu = (TrackMenu) mpdItemAction;
                String file = trackMenu.track.trackInfo.file;
                // A null or empty file path cannot be queued. The failure message for the chosen
                // mode is shown as an error status at once, before the dialog manager is checked,
                // so this case still gives feedback when no manager exists.
                if (TextUtils.isEmpty(file)) {
                    if (replace) {
                        failureRes = trackMenu.tracksReplaceQueueFailure;
                    } else {
                        failureRes = trackMenu.tracksAddQueueFailure;
                    }
                    // The empty argument array means the failure string is shown with no format
                    // values.
                    actionContext.showStatus(StatusMessageType.Error, failureRes, new Object[0]);
                    return;
                }
                MpdStandaloneApp mpdStandaloneApp5 = MpdStandaloneApp.instance;
                AppSettings client5 = WidgetHelpers.getClient();
                ActionDialogManager clientHelper5 = trackMenu.actionContext.getClientHelper();
                if (clientHelper5 != null) {
                    AddToQueuePosition backgroundMode5 = client5.getAddToQueuePosition();
                    boolean queueFlag5 = client5.getQueueFlag();
                    int successRes5 = replace ? trackMenu.tracksReplaceQueueSuccess : trackMenu.tracksAddQueueSuccess;
                    if (replace) {
                        failureRes = trackMenu.tracksReplaceQueueFailure;
                    } else {
                        failureRes = trackMenu.tracksAddQueueFailure;
                    }
                    ResultHandler createHandler5 = StreamUtils.createHandler(actionContext, replace);
                    clientHelper5.replaceQueueForPath(actionContext, file, replace, backgroundMode5, queueFlag5, successRes5, failureRes, createHandler5);
                    return;
                }
                return;
            // Any other kind queues the whole TagTracks object through replaceQueueForObject
            // instead of a path, so the dialog manager receives the object itself.
            default:
                MpdStandaloneApp mpdStandaloneApp6 = MpdStandaloneApp.instance;
                AppSettings client6 = WidgetHelpers.getClient();
                TagTracksActionSet tagTracksActionSet = (TagTracksActionSet) mpdItemAction;
                ActionDialogManager clientHelper6 = tagTracksActionSet.actionContext.getClientHelper();
                if (clientHelper6 != null) {
                    TagTracks tagTracks = tagTracksActionSet.tagTracks;
                    AddToQueuePosition backgroundMode6 = client6.getAddToQueuePosition();
                    boolean queueFlag6 = client6.getQueueFlag();
                    TagTracks tagTracks2 = tagTracksActionSet.tagTracks;
                    // Player options are passed only when the tag tracks object is a
                    // FilterableItem, which is cast to Preset to read its options. In every other
                    // case, null is passed.
                    PlayerOptions playerOptions = tagTracks2 instanceof FilterableItem ? ((Preset) ((FilterableItem) tagTracks2)).options : null;
                    int successRes6 = replace ? tagTracksActionSet.tracksReplaceQueueSuccess : tagTracksActionSet.tracksAddQueueSuccess;
                    int failureRes6 = replace ? tagTracksActionSet.tracksReplaceQueueFailure : tagTracksActionSet.tracksAddQueueFailure;
                    ResultHandler createHandler6 = StreamUtils.createHandler(actionContext, replace);
                    clientHelper6.replaceQueueForObject(actionContext, tagTracks, replace, backgroundMode6, queueFlag6, playerOptions, successRes6, failureRes6, createHandler6);
                    return;
                }
                return;
        }
    }
}
