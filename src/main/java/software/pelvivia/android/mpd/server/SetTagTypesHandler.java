/*
 * Handles the reply to a tag-types command. Success calls
 * MpdServer.notifyEffectiveTagTypesChanged. A failure is reported to the client only when its code
 * is ACK_ERROR_PERMISSION; any other failure, or a missing failure record, is ignored.
 */
package software.pelvivia.android.mpd.server;

import app.backup.LogTags;

public final class SetTagTypesHandler extends CommandResponseHandler {
    public SetTagTypesHandler(Object argMarker) {
        super(argMarker);
    }

    @Override
    public final void handleResponse(Command command, MpdServer client) {
        Command.SetTagTypes setTagTypes = (Command.SetTagTypes) command;
        if (setTagTypes.isResultOk()) {
            String logTag = LogTags.tag;
            MpdServer.notifyEffectiveTagTypesChanged(client);
        } else {
            Command.MpdFailure commandFailure = setTagTypes.getMpdFailure();
            if (commandFailure != null) {
                if (commandFailure.getErrorCode() == Command.MpdErrorCode.ACK_ERROR_PERMISSION) {
                    client.reportFailure(commandFailure);
                }
            }

        }
    }
}
