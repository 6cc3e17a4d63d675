/*
 * Watches command replies for permission errors. onReply posts each reply that failed with
 * ACK_ERROR_PERMISSION as message 1, so dispatch passes its MpdFailure to the MpdServer's
 * reportFailure on this handler's thread.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import app.ui4.WeakOwnerHandler

class PermissionErrorHandler(owner: Any) : WeakOwnerHandler(owner),
        Command.ReplyCallback {
    override fun dispatch(message: Message, owner: Any) {
        owner as MpdServer
        if (message.what == 1) {
            owner.reportFailure(message.obj as Command.MpdFailure)
        }
    }

    override fun onReply(command: Command) {
        if (!command.isResultOk &&
                command.mpdFailure?.errorCode == Command.MpdErrorCode.ACK_ERROR_PERMISSION) {
            val mpdFailure = command.mpdFailure
            obtainMessage(1, mpdFailure)
                    .sendToTarget()
        }
    }
}
