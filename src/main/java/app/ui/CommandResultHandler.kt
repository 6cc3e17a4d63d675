/*
 * Handles the reply to a queue command for a UrlQueueController, which is held through
 * WeakOwnerHandler. Replies are ignored when they are not for the pending command or when there is
 * no client. A failure can trigger one retry that appends instead of inserting. Otherwise the UI
 * is refreshed. On success it may send a Move to correct the insert position, then clears the
 * pending command, posts a status message, may finish the browse activity and dismisses the
 * dialog.
 */
package app.ui

import android.os.Message
import app.status.StatusMessageType
import app.ui4.WeakOwnerHandler
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.Command

class CommandResultHandler(owner: UrlQueueController, val action: Int) : WeakOwnerHandler(owner) {
    override fun dispatch(msg: Message, owner: Any) {
        val activity = owner as UrlQueueController
        val command = msg.obj as Command
        // Identity check, so a reply to a superseded command has no effect.
        if (command !== activity.pendingCommand) {
            return
        }
        if (activity.client == null) {
            return
        }
        if (!command.isResultOk) {
            val allowFallbackToAppend = activity.appendCheckBox
            val fallback = allowFallbackToAppend?.isChecked ?: false
            val e = command.mpdFailure
            // The retry happens only for a "no exist" error while the append box is ticked.
            // Unticking the box first means a second such failure finds fallback false and stops.
            if (e?.errorCode === Command.MpdErrorCode.ACK_ERROR_NO_EXIST && fallback) {
                activity.pendingCommand = null
                activity.appendCheckBox?.isChecked = false
                activity.enqueue(action)
            } else {
                activity.updateUi()
                activity.pendingCommand = null
            }
            return
        }
        if (command is Command.InsertionCommand) {
            val info = command.getInsertionInfo()
            // Example: currentPosition 10, lastPosition 13 and resolved position 2 send Move(10,
            // 13, 2, playRequested). No Move is sent when the resolved position equals
            // currentPosition.
            if (command.isResultOk && info.moveNeeded) {
                val count = info.lastPosition
                val expectedMin = info.currentPosition
                if (count > expectedMin) {
                    val server = activity.client
                    if (server != null) {
                        val newSong = info.resolvePosition()
                        val expectedCurrent = info.playRequested
                        if (expectedMin != newSong) {
                            run {
                                val move = Command.Move(expectedMin, count, newSong, expectedCurrent)
                                // With no reply handler and sent out of band, the Move's result
                                // never comes back to this handler.
                                move.replyHandler = null
                                server.sendOutOfBand(move, null)
                            }
                        }
                    }
                }
            }
        }
        activity.pendingCommand = null

        run {
            // The action decides both the success message and which close preference is read. Both
            // preferences default to false.
            val replaced = action == R.id.action_replace
            val browseActivity = activity.activity
            val statusPresenter = browseActivity.statusManager
            if (statusPresenter != null) {
                val messageRes = if (replaced) R.string.url_replace_queue_success else R.string.url_add_to_queue_success
                statusPresenter.addFormattedMessage(StatusMessageType.Info, messageRes)
            }
            val settings = MpdStandaloneApp.appSettings()
            val keys = settings.keys
            val preferences = settings.prefs
            val closeBrowser = if (replaced) {
                preferences.getBoolean(keys.closeAfterReplace, false)
            } else {
                preferences.getBoolean(keys.closeAfterAdd, false)
            }
            if (closeBrowser) {
                browseActivity.finish()
            }
        }
        activity.dialog?.dismiss()
    }
}
