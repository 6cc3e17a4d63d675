/*
 * Handles a track-by-id command result for a QueueItemDialogFragment: on success the first track
 * updates the dialog's queue item and controls, and on failure onTrackLoadFailed runs.
 */
package app.ui2

import android.os.Message
import software.pelvivia.android.mpd.server.Command
import app.ui4.WeakOwnerHandler

class TrackByIdHandler(owner: Any) : WeakOwnerHandler(owner) {
    override fun dispatch(msg: Message, o: Any) {
        val owner = o as QueueItemDialogFragment
        val command = msg.obj as Command.TrackById
        if (command.isResultOk) {
            val info = command.firstTrack
            // A successful result with no track, or a dialog without a queue item, changes
            // nothing.
            if (info != null && owner.queueItem != null) {
                owner.queueItem?.setTrackInfo(info)
                owner.refreshControls()
            }
        } else {
            owner.onTrackLoadFailed()
        }
    }
}
