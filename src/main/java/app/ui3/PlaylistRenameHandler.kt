/*
 * Reports the outcome of a playlist rename. The handled message carries a finished PlaylistRename
 * command: on success an info status is shown, otherwise the command's result text is shown as an
 * error.
 */
package app.ui3

import actions.ActionContext
import android.os.Message
import app.status.StatusMessageType
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.Command

class PlaylistRenameHandler(
    owner: ActionDialogManager,
    private val context: ActionContext,
    oldName: String,
    newName: String
) : CommandResponseHandler(owner) {
    override fun onHandled(msg: Message) {
        val cmd = msg.obj as Command.PlaylistRename
        if (cmd.isResultOk) {
            context.showStatus(StatusMessageType.Info, R.string.playlist_rename_success)
        } else {
            context.showError(cmd.resultString, R.string.playlist_rename_failure)
        }
    }
}
