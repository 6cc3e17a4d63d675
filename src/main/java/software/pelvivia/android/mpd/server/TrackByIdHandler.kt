/*
 * Completes the status step for a ConnectionTester. A returned track becomes currentTrack only if
 * its Id equals the stored status songid. The attached server item is refreshed even when the
 * command failed, and the tester then returns to idle.
 */
package software.pelvivia.android.mpd.server

import android.os.Message
import app.ui2.ServerItem2
import app.ui4.WeakOwnerHandler

class TrackByIdHandler(owner: Any) : WeakOwnerHandler(owner) {
    override fun dispatch(message: Message, owner: Any) {
        owner as ConnectionTester
        val command = message.obj as Command.TrackById
        with (owner.commandQueue) {
            val item = command.firstTrack
            if (command.isResultOk && item != null) {
                val id = item.Id
                if (id == rawStatus.songid) {
                    currentTrack = item
                }
                isCurrentSong(id)
            }
            (owner.idleEvents as ServerItem2?)?.refreshItem(owner)
        }
        owner.startIdle()
    }
}
