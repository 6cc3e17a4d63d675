/*
 * Sends a queue-insertion command to the MPD server when a dialog button is clicked. The mode
 * selects the item: a path string, a PlaylistFile or a Playlist. Each branch builds an
 * InsertionCommandHandler that carries the success and failure message ids and the result
 * callback. It then works out the insertion position from insertMode and the server's current
 * status, and sends the command through the host's server. The returned command goes to the host's
 * trackCommand, and the view is marked busy when a command comes back.
 */
package app.ui3;

import android.content.DialogInterface;

import actions.ActionContext;
import app.results.ResultHandler;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.PlaylistFile;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PlayerOptions;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class AddToQueueClickListener implements DialogInterface.OnClickListener {

    /**
     * Decides how item is cast in onClick: 0 expects a String path, 1 a PlaylistFile and any other
     * value a Playlist. If the item's runtime type does not match, onClick fails with a
     * ClassCastException.
     */
    public final int mode;
    public final ActionDialogManager host;
    public final int successId;
    public final int failureId;
    public final ResultHandler callback;
    public final Object item;
    public final AddToQueuePosition insertMode;
    public final boolean autoPlay;
    public final boolean replaceQueue;
    public final ActionContext view;

    /**
     * This constructor always sets mode 0, so the item here must be a server path.
     */
    public AddToQueueClickListener(ActionDialogManager host, ResultHandler callback, int successId, int failureId, String item, AddToQueuePosition insertMode, boolean autoPlay, boolean replaceQueue, ActionContext view) {
        this.mode = 0;
        this.host = host;
        this.callback = callback;
        this.successId = successId;
        this.failureId = failureId;
        this.item = item;
        this.insertMode = insertMode;
        this.autoPlay = autoPlay;
        this.replaceQueue = replaceQueue;
        this.view = view;
    }

    /**
     * i3 becomes mode and must agree with the runtime type of playableItem. i and i2 are the
     * success and failure message ids.
     */
    public AddToQueueClickListener(ActionDialogManager host, int i, int i2, ResultHandler resultCallback, MpdItemObject playableItem, AddToQueuePosition insertMode, boolean shouldPlay, boolean replaceQueue, ActionContext view, int i3) {
        this.mode = i3;
        this.host = host;
        this.successId = i;
        this.failureId = i2;
        this.callback = resultCallback;
        this.item = playableItem;
        this.insertMode = insertMode;
        this.autoPlay = shouldPlay;
        this.replaceQueue = replaceQueue;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int serverPosition;
        int ordinal;
        int i;
        switch (this.mode) {
            case 0:
                // Mode 0 queues a single path with the plain AddToQueue command.
                String selectablePath = (String) this.item;
                ActionDialogManager actionDialogManager = this.host;
                CommandResponseHandler cmdHandler = new InsertionCommandHandler(actionDialogManager);
                cmdHandler.notifyOnError = true;
                cmdHandler.onDone = this.callback;
                cmdHandler.setInfoRes(this.successId);
                cmdHandler.setErrorRes(this.failureId);
                MpdServer mpdServer = actionDialogManager.server;
                Intrinsics.checkNotNullParameter(mpdServer, "mpdServer");
                ServerStatus serverStatus = mpdServer.serverStats;
                // All three branches share this position rule. Ordinal 1 inserts at index 0.
                // Ordinal 3 inserts right after the current song, so song 4 gives position 5; when
                // no song is current it gives -1. Every other ordinal gives -1.
                int ordinal2 = this.insertMode.ordinal();

                if (ordinal2 == 1) {
                    i = 0;
                } else if (ordinal2 != 3) {
                    i = -1;
                } else {
                    i = !serverStatus.hasSong() ? -1 : serverStatus.rawStatus.song + 1;
                }
                Intrinsics.checkNotNullParameter(selectablePath, "path");
                // The command also receives the current queue length, read from the same status
                // snapshot as the position, plus replaceQueue and autoPlay as given.
                Command command = new Command.AddToQueue(this.replaceQueue, selectablePath, i, this.autoPlay, serverStatus.rawStatus.playlistlength, null);
                command.setReplyHandler(cmdHandler);

                // sendCommand may return null. Here only a returned command is tracked and makes
                // the view busy.
                Command sendCmd = mpdServer.sendCommand(command);
                if (sendCmd != null) {
                    actionDialogManager.trackCommand(sendCmd);
                    this.view.setBusy(true);
                }
                return;
            case 1:
                PlaylistFile selectablePlaylistFile = (PlaylistFile) this.item;
                ActionDialogManager adMgr = this.host;

                CommandResponseHandler cmdHandler2 = new InsertionCommandHandler(adMgr);
                cmdHandler2.notifyOnError = true;
                cmdHandler2.setInfoRes(this.successId);
                cmdHandler2.setErrorRes(this.failureId);
                cmdHandler2.onDone = this.callback;

                MpdServer mpdServer2 = adMgr.server;
                // A PlaylistFile is queued by its playlist path, and no player options are passed
                // with it.
                String path = selectablePlaylistFile.playlistInfo.playlist;
                Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
                Intrinsics.checkNotNullParameter(mpdServer2, "mpdServer");
                ServerStatus serverStatus2 = mpdServer2.serverStats;
                ordinal = this.insertMode.ordinal();
                if (ordinal == 1) {
                    serverPosition = 0;
                } else if (ordinal != 3) {
                    serverPosition = -1;
                } else {
                    serverPosition = !serverStatus2.hasSong() ? -1 : serverStatus2.rawStatus.song + 1;
                }
                Command command2 = new Command.PlaylistAddToQueue(this.replaceQueue, serverPosition, serverStatus2.rawStatus.playlistlength, this.autoPlay, path, null);
                command2.setReplyHandler(cmdHandler2);
                Command sendCmd2 = mpdServer2.sendCommand(command2);
                adMgr.trackCommand(sendCmd2);
                // The busy state is set only when a command came back, although trackCommand has
                // already been called with the result.
                if (sendCmd2 != null) {
                    this.view.setBusy(true);
                }
                return;
            default:
                // Any mode other than 0 and 1 lands here and treats the item as a Playlist.
                Playlist selectablePlaylist = (Playlist) this.item;
                ActionDialogManager playlistActionManager = this.host;
                CommandResponseHandler responseHandler = new InsertionCommandHandler(playlistActionManager);
                responseHandler.notifyOnError = true;
                responseHandler.setInfoRes(this.successId);
                responseHandler.setErrorRes(this.failureId);
                responseHandler.onDone = this.callback;

                MpdServer mpdClient = playlistActionManager.server;
                Intrinsics.checkNotNullParameter(mpdClient, "mpdServer");
                ServerStatus statusSnapshot = mpdClient.serverStats;
                int ordinal3 = this.insertMode.ordinal();
                if (ordinal3 == 1) {
                    serverPosition = 0;
                } else if (ordinal3 != 3) {
                    serverPosition = -1;
                } else {
                    serverPosition = !statusSnapshot.hasSong() ? -1 : statusSnapshot.rawStatus.song + 1;
                }
                Intrinsics.checkNotNullParameter(selectablePlaylist, "playlist");
                // Copies the random, repeat, single and consume flags from the playlist's own
                // options into a fresh PlayerOptions. Unlike in the PlaylistFile branch, this
                // object is passed with the command.
                String name = selectablePlaylist.playlistInfo.playlist;
                PlayerOptions playerOptions = new PlayerOptions();
                PlayerOptions optionsView = selectablePlaylist.playerOptions;
                playerOptions.random = (Boolean) optionsView.random;
                playerOptions.repeat = (Boolean) optionsView.repeat;
                playerOptions.single = (Boolean) optionsView.single;
                playerOptions.consume = (Boolean) optionsView.consume;

                Intrinsics.checkNotNullParameter(name, "playlist");
                Command command3 = new Command.PlaylistAddToQueue(this.replaceQueue, serverPosition, statusSnapshot.rawStatus.playlistlength, this.autoPlay, name, playerOptions);
                command3.setReplyHandler(responseHandler);
                Command cmd3 = mpdClient.sendCommand(command3);
                playlistActionManager.trackCommand(cmd3);
                if (cmd3 != null) {
                    this.view.setBusy(true);
                }
                return;
        }
    }
}
