/*
 * Handles a confirmation click on a stored playlist. Mode 0 sends a delete command for the named
 * playlist, and any other mode sends a clear command. Each path attaches a CommandResponseHandler
 * that carries success and failure messages, sends through the host's server and hands the result
 * to the host's trackCommand. The clicked button index is not consulted.
 */
package app.ui3;

import android.content.DialogInterface;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class PlaylistActionClickListener implements DialogInterface.OnClickListener  {

    public final ActionDialogManager host;
    public final String playlistName;
    public final int mode;

    public PlaylistActionClickListener(ActionDialogManager host, String playlistName, int mode) {
        this.mode = mode;
        this.host = host;
        this.playlistName = playlistName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ActionDialogManager actionDialogManager = this.host;
                String playlist = this.playlistName;
                CommandResponseHandler cmdHandler = new CommandResponseHandler(actionDialogManager);
                // Each message that names the playlist is set only when callRes accepts the
                // pair. Otherwise the handler keeps that message as it was.
                if (CommandResponseHandler.callRes(R.string.playlist_delete_success, playlist)) {
                    cmdHandler.infoRes = R.string.playlist_delete_success;
                    cmdHandler.infoArg = playlist;
                }
                if (CommandResponseHandler.callRes(R.string.playlist_delete_failure, playlist)) {
                    cmdHandler.errorRes = R.string.playlist_delete_failure;
                    cmdHandler.errorArg = playlist;
                }
                MpdServer mpdServer = actionDialogManager.server;
                // The delete command is built from the playlist name alone, and the reply goes to
                // the handler prepared above.
                Command command = new Command.PlaylistDelete(playlist);
                command.setReplyHandler(cmdHandler);

                // sendCommand's return value is passed to trackCommand as it is, null included.
                Command cmdSent = mpdServer.sendCommand(command);
                actionDialogManager.trackCommand(cmdSent);
                return;
            default:
                ActionDialogManager actionDialogManager2 = this.host;
                String playlist2 = this.playlistName;

                CommandResponseHandler cmdHandler2 = new CommandResponseHandler(actionDialogManager2);
                // The clear messages are set by resource id only, with no playlist name as an
                // argument, unlike the delete messages.
                cmdHandler2.setInfoRes(R.string.playlist_clear_success);
                cmdHandler2.setErrorRes(R.string.playlist_clear_failure);

                MpdServer mpdServer2 = actionDialogManager2.server;
                Command command2 = new Command.PlaylistClear(playlist2);
                command2.setReplyHandler(cmdHandler2);

                Command cmdSent2 = mpdServer2.sendCommand(command2);
                actionDialogManager2.trackCommand(cmdSent2);
                return;
        }
    }
}
