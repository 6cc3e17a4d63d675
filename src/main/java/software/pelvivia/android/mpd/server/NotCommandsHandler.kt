/*
 * Stores the command list from the reply as blockedCommands on the ConnectionTester. A failure is
 * logged and may record NotCommandsFailed, and the tester advances its state in every case.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui4.WeakOwnerHandler

class NotCommandsHandler(owner: ConnectionTester) : WeakOwnerHandler(owner) {
    val logTag = owner.logTag

    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.ListCommands
        if (command.isResultOk) {
            UserAgent.USER_AGENT
            owner.blockedCommands = command.commands
        } else {
            Log.e(logTag, "Command ${command.commandName} failed: ${command.resultString}")
            // Only a failure that carries an mpdFailure records a result. Any other failure is
            // just logged before advancing.
            if (command.mpdFailure != null) {
                owner.setResult(ServerErrorKind.NotCommandsFailed, command.resultString)
            }
        }
        owner.advanceState()
    }
}
