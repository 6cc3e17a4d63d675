/*
 * Handles the password reply for a ConnectionTester. Success records nothing, a failure is logged
 * and recorded, and the tester then advances its state.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui4.WeakOwnerHandler

class PasswordHandler(owner: ConnectionTester) : WeakOwnerHandler(owner) {
    val logTag = owner.logTag

    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.Password
        if (command.isResultOk) {
            UserAgent.USER_AGENT
        } else {
            Log.e(logTag, "Command ${command.commandName} failed: ${command.resultString}")
            // A server error with ACK_ERROR_PASSWORD records PasswordIncorrect. Any other error
            // code, or a failure with no mpdFailure at all, records PasswordFailed.
            val errorCode = command.mpdFailure?.errorCode
            if (errorCode == null) {
                owner.setResult(ServerErrorKind.PasswordFailed, command.resultString)

            } else {
                owner.setResult(
                        if (errorCode == Command.MpdErrorCode.ACK_ERROR_PASSWORD)
                            ServerErrorKind.PasswordIncorrect
                        else
                            ServerErrorKind.PasswordFailed,
                        command.resultString)
            }
        }
        owner.advanceState()
    }
}
