/*
 * Base for handlers that receive a finished Command in a Message. dispatch casts the owner to
 * MpdServer, logs a failed result, then passes the command to handleResponse, catching and logging
 * anything that method throws.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import android.util.Log
import app.common.UserAgent
import app.ui4.WeakOwnerHandler

abstract class CommandResponseHandler(owner: Any) : WeakOwnerHandler(owner) {
    override fun dispatch(message: Message, owner: Any) {
        owner as MpdServer
        val logTag = owner.logTag
        val command = message.obj as Command
        try {
            if (command.isResultOk) {
                UserAgent.USER_AGENT
            } else {
                Log.e(logTag, "Command ${command.commandName} failed: ${command.resultString}")
            }
            // This runs for failed commands too, so subclasses must check isResultOk themselves.
            handleResponse(command, owner)
        } catch (e: Exception) {
            Log.e(logTag, "Exception in handleResponse of ${command.commandName}: ", e)
        }
    }

    abstract fun handleResponse(command: Command, owner: MpdServer)
}
