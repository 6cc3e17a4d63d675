/*
 * Stores the playlists from the reply as retryCommands on the ConnectionTester. A failure is only
 * logged, with no result recorded, and the tester advances either way.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui4.WeakOwnerHandler

class PlaylistsHandler(owner: ConnectionTester) : WeakOwnerHandler(owner) {
    val logTag = owner.logTag

    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.Playlists
        if (command.isResultOk) {
            UserAgent.USER_AGENT
            owner.retryCommands = command.getPlaylists()
        } else {
            Log.e(logTag, "Command ${command.commandName} failed: ${command.resultString}")
        }
        owner.advanceState()
    }
}
