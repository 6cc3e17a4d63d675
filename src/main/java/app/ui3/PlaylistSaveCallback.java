/*
 * Adds the content of an MpdObject to a named playlist when the save dialog confirms. If the
 * object can build its own add-to-playlist command, that command is sent out of band with a
 * CommandResponseHandler. Otherwise the object's tag filter drives a ListTag of file paths, and
 * the results feed a PlaylistAddHandler for the same playlist. Either sent command is appended to
 * the host's pendingCommands. saveMode and shuffleBefore are only null-checked.
 */
package app.ui3;

import java.util.ArrayList;

import app.common.UserAgent;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.Filter2;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;

public final class PlaylistSaveCallback implements PlaylistSaveListener {


    public final ActionDialogManager host;
    public final MpdObject mpdObject;
    public final int successId;
    public final int failureId;

    /**
     * The last two int arguments are accepted but not stored.
     */
    public PlaylistSaveCallback(ActionDialogManager host, MpdObject mpdObject, int successId, int failureId, int i, int j) {
        this.host = host;
        this.mpdObject = mpdObject;
        this.successId = successId;
        this.failureId = failureId;
    }

    @Override
    public final void onSave(String playlistName, Command.QueueSave.SaveMode saveMode, boolean shuffleBefore) {
        String userAgent;
        ActionDialogManager actionDialogManager = this.host;

        ArrayList pendingCommands = actionDialogManager.pendingCommands;
        Intrinsics.checkNotNullParameter(playlistName, "playlistName");
        Intrinsics.checkNotNullParameter(saveMode, "saveMode");
        MpdServer mpdServer = actionDialogManager.server;
        MpdObject selectableObject = this.mpdObject;
        int i = this.successId;

        Command mpdCommand = selectableObject.getAddToPlaylistCommand(playlistName);
        // Without a direct command, the tag filter is the fallback. When there is no filter
        // either, nothing is sent and no message is shown.
        if (mpdCommand == null) {
            Filter2 tagFilter = selectableObject.getTagFilter();
            if (tagFilter != null) {
                mpdCommand = new Command.ListTag(MpdTag.file, tagFilter);
                // The object adjusts the ListTag before sending. The same PlaylistAddHandler
                // serves as both the results consumer and the reply handler given to
                // sendOutOfBand.
                selectableObject.prepareFilterableCommand(mpdCommand);
                PlaylistAddHandler playlistHandler = new PlaylistAddHandler(actionDialogManager, playlistName);
                playlistHandler.setInfoRes(successId);
                playlistHandler.setErrorRes(failureId);
                mpdCommand.setResultsConsumer(playlistHandler);
                Command createdCmd = mpdServer.sendOutOfBand(mpdCommand, playlistHandler);
                // A null return from sendOutOfBand leaves pendingCommands unchanged.
                if (createdCmd != null) {
                    userAgent = UserAgent.USER_AGENT;
                    pendingCommands.add(createdCmd);
                    return;
                }
                return;
            }
            return;
        }

        CommandResponseHandler handler = new CommandResponseHandler(actionDialogManager);
        handler.setInfoRes(i);
        handler.setErrorRes(this.failureId);
        Command cmdSent = mpdServer.sendOutOfBand(mpdCommand, handler);
        if (cmdSent != null) {
            userAgent = UserAgent.USER_AGENT;
            pendingCommands.add(cmdSent);
        }


    }
}
