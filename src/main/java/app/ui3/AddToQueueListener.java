/*
 * Confirms an add-to-queue dialog by sending an add command for the chosen songs at the requested
 * queue position. It prepares an InsertionCommandHandler with the dialog's info and error messages
 * and completion callback, then works out the target index from the position choice and the server
 * status. It asks the songs object for a matching command and sends it out of band. A command that
 * was both built and sent goes into the controller's pending list and marks the action context
 * busy.
 */
package app.ui3;

import android.content.DialogInterface;

import actions.ActionContext;
import actions.QueueActionOptions;
import app.results.ResultHandler;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PlayerOptions;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class AddToQueueListener implements DialogInterface.OnClickListener {
    public final ActionDialogManager controller;
    public final int position;
    public final ResultHandler item;
    public final int mode;
    public final MpdObject songs;
    public final AddToQueuePosition addMode;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final PlayerOptions queueOptions;
    public final ActionContext listener;

    public AddToQueueListener(ActionDialogManager controller, int position, ResultHandler item, int mode, MpdObject songs, AddToQueuePosition addMode, boolean flagOne, boolean flagTwo, PlayerOptions queueOptions, ActionContext listener) {
        this.controller = controller;
        this.position = position;
        this.item = item;
        this.mode = mode;
        this.songs = songs;
        this.addMode = addMode;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.queueOptions = queueOptions;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The handler is set up before anything is sent, so a reply can never find it
        // half-configured; notifyOnError makes failures reach the user.
        CommandResponseHandler handler = new InsertionCommandHandler(controller);
        handler.notifyOnError = true;
        // The constructor's position and mode values are used here as the info and error message
        // resources.
        handler.setInfoRes(position);
        handler.onDone = item;
        handler.setErrorRes(mode);
        MpdServer server = controller.server;
        // queue index for the chosen position: 0, right after the current song, or -1
        int ordinal = addMode.ordinal();
        int queuePosition;
        // Worked cases: ordinal 1 gives 0; ordinal 3 with the current song at index 4 gives 5;
        // ordinal 3 with no current song, or any other ordinal, keeps -1.
        if (ordinal != 1) {
            queuePosition = -1;
            if (ordinal == 3) {
                ServerStatus serverStatus = server.serverStats;
                if (serverStatus.hasSong()) {
                    queuePosition = serverStatus.rawStatus.song + 1;
                }
            }
        } else {
            queuePosition = 0;
        }
        QueueActionOptions queueOptions = new QueueActionOptions(queuePosition, flagOne, flagTwo, this.queueOptions);
        // The songs object builds the command from the options and may return null, in which case
        // nothing is sent or tracked.
        Command command = songs.getAddToQueueCommand(queueOptions);
        if (null != command) {
            // The returned command replaces the built one, so a null return here also skips
            // tracking and the busy flag below.
            command = server.sendOutOfBand(command, handler);
            if (null != command) {
                controller.pendingCommands.add(command);
            }
        }
        // Busy is set only after a successful send, so the UI is not left waiting on a reply that
        // will never come.
        if (null != command) {
            listener.setBusy(true);
        }
    }
}
