/*
 * Handles the version line for a ConnectionTester. Success stores the server version, while a
 * failure is logged and recorded as a connection or handshake failure. The tester advances its
 * state either way.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui4.WeakOwnerHandler

class VersionResponseHandler2(owner: ConnectionTester) : WeakOwnerHandler(owner) {
    val logTag = owner.logTag

    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.VersionLine
        if (command.isResultOk) {
            UserAgent.USER_AGENT
            owner.serverVersion = command.mpdVersion
        } else {
            Log.e(logTag, "Command ${command.commandName} failed: ${command.resultString}")
            // SIZE_LIMIT and PROTO_ERR record HandshakeFailed. Each other listed result, MPD_OK
            // included, records ConnectionFailed.
            when (command.result) {
                Command.Result.MPD_OK,
                Command.Result.MPD_ERR,
                Command.Result.TIMEOUT,
                Command.Result.CONN_ERR,
                Command.Result.CONN_CLOSED,
                Command.Result.INTERNAL,
                Command.Result.UNKNOWN,
                Command.Result.CANCELLED,
                Command.Result.CONN_LIMIT -> {
                    owner.setResult(ServerErrorKind.ConnectionFailed, command.resultString)
                }
                Command.Result.SIZE_LIMIT,
                Command.Result.PROTO_ERR -> {
                    owner.setResult(ServerErrorKind.HandshakeFailed, command.resultString)
                }
            }
        }
        owner.advanceState()
    }
}
