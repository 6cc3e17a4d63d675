/*
 * Handles a status reply during a ConnectionTester run. A good status is stored as rawStatus in
 * the command queue. If a server item is attached, it refreshes at once, or, when a song is
 * current, a TrackById command is sent whose TrackByIdHandler does the refresh. Afterwards the
 * tester advances while its result is still None, or restarts idle once the result is final.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui2.ServerItem2
import app.ui4.WeakOwnerHandler

class StatusHandler(owner: ConnectionTester) : WeakOwnerHandler(owner) {
    val logTag = owner.logTag

    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.Status
        if (command.isResultOk) {
            UserAgent.USER_AGENT
            val status = command.mData
            with (owner.commandQueue) {
                rawStatus = status
                owner.idleEvents?.let { serverItem ->
                    serverItem as ServerItem2
                    // The item is re-sent to its list (refreshItem); when it is no longer in the
                    // list, only the list update is skipped.
                    // With a current song, the refresh happens after its track arrives. Otherwise
                    // the item refreshes now.
                    if (hasSong()) {
                        val songId = status.songid
                        if (owner.connection == null) {
                            owner.reportResult(ServerErrorKind.InternalError)
                        } else {
                            // One TrackByIdHandler is created on first use and kept in
                            // extraListener, so later status replies reuse it.
                            val handler = owner.extraListener
                                    ?: TrackByIdHandler(owner).also { owner.extraListener = it }
                            val sent = owner.connection?.let { connection ->
                                val trackCommand = Command.TrackById(songId)
                                trackCommand.replyHandler = handler
                                connection.sendCommand(trackCommand)
                            }
                            // sent is null when the connection is gone by now or when sendCommand
                            // itself returns null.
                            if (sent == null) {
                                Log.e(owner.logTag, "Failed to send playlistid command")
                            }
                        }
                    } else {
                        serverItem.refreshItem(owner)
                    }
                }
            }
        } else {
            Log.e(logTag, "Command ${command.commandName} failed: ${command.resultString}")
        }
        // A result that is neither None nor final leaves the tester as it is.
        val nextState = owner.testResult
        if (nextState === ServerErrorKind.None) {
            owner.advanceState()
        } else if (nextState.isFinal()) {
            owner.startIdle()
        }
    }
}
