/*
 * Routes a command result carried in a Message's obj to the owner given to dispatch, with the
 * behaviour fixed by mode at construction. Mode 0 treats the owner as a PlayQueueFragment and
 * turns a failed move command into an error status message. Any other mode treats the owner as an
 * MpdObject and hands the result on only if that object reports it as its current command.
 */
package app.ui2

import android.os.Message
import android.util.Log
import app.status.StatusMessageType
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.server.Command
import app.ui4.WeakOwnerHandler

class CommandResultHandler(val mode: Int, owner: Any) :
    WeakOwnerHandler(owner) {
    override fun dispatch(msg: Message, owner: Any) {
        when (mode) {
            0 -> {
                val callback = owner as PlayQueueFragment
                // Any exception from the casts or from showing the message is logged and dropped,
                // so it never leaves dispatch.
                try {
                    val command = msg.obj as Command
                    if (!command.isResultOk) {
                        Log.e(
                            "g5",
                            "moveid failed: " + command.resultString
                        )
                        callback.callbacks.showMessage(StatusMessageType.Error, command.resultString)
                    }
                } catch (ex: Exception) {
                    Log.e("g5", "Exception in moveid command:", ex)
                }
            }
            else -> {
                val target = owner as MpdObject
                val command = msg.obj as Command
                // Results for any command other than the current one are ignored, so neither
                // success nor failure handling runs for them.
                if (target.isCurrentCommand(command)) {
                    if (command.isResultOk) {
                        target.onLoadCommandSuccess(command)
                    } else {
                        MpdObject.`access$onLoadCommandFailed`(target, command)
                    }
                }
            }
        }
    }
}
