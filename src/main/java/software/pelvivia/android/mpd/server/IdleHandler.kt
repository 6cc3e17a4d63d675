/*
 * Handles an idle reply for a ConnectionTester. A player or playlist change leads to a new status
 * request, and any other change restarts idle. A failure is logged unless the command was
 * cancelled.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui4.WeakOwnerHandler

class IdleHandler(owner: Any) : WeakOwnerHandler(owner) {
    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.Idle
        if (command.isResultOk) {
            UserAgent.USER_AGENT
            if (command.isPlayer
                    || command.isPlaylist) {
                owner.requestStatus()
            } else {
                owner.startIdle()
            }
        } else if (!command.isCancelled) {
            Log.e(owner.logTag,
                    "Command ${command.commandName} failed: ${command.resultString}")
        }
    }
}
