/*
 * Relays LoadListener callbacks through this handler's message queue. Each on* method posts a
 * message carrying the AlbumArtManager, with what 1 for started, 2 for finished and 3 for
 * cancelled. dispatch then forwards the message to the same method on the owner object.
 */
package app.albumart

import android.os.Message
import app.ui4.WeakOwnerHandler

class AlbumArtCacheHandler(owner: Any?)
    : WeakOwnerHandler(owner), LoadListener {

    override fun dispatch(
        msg: Message,
        o: Any
    ) {
        val listener = o as LoadListener
        // Messages with any other what code are ignored.
        when (msg.what) {
            1 -> {
                listener.onLoadStarted(msg.obj as AlbumArtManager)
            }
            2 -> {
                listener.onLoadFinished(msg.obj as AlbumArtManager)
            }
            3 -> {
                listener.onLoadCancelled(msg.obj as AlbumArtManager)
            }
        }
    }

    override fun onLoadCancelled(
        request: AlbumArtManager
    ) {
        sendMessage(obtainMessage(3, request))
    }

    override fun onLoadStarted(
        request: AlbumArtManager
    ) {
        sendMessage(obtainMessage(1, request))
    }

    override fun onLoadFinished(
        request: AlbumArtManager
    ) {
        sendMessage(obtainMessage(2, request))
    }
}
