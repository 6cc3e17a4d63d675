/*
 * Handles the tag types reply. The list is kept as pendingCommands on the ConnectionTester and
 * passed to the connection's status tracker when both exist. A failure is only logged, and the
 * tester advances either way.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui4.WeakOwnerHandler

class TagTypesHandler(owner: ConnectionTester) : WeakOwnerHandler(owner) {
    val logTag = owner.logTag

    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.ListTagTypes
        if (command.isResultOk) {
            UserAgent.USER_AGENT
            val tagTypes = command.tagTypes
            owner.pendingCommands = tagTypes
            owner.connection?.statusTracker?.setSupportedTagTypes(tagTypes)
        } else {
            Log.e(logTag, "Command ${command.commandName} failed: ${command.resultString}")
        }
        owner.advanceState()
    }
}
