package app.albumart

import android.os.Message
import app.ui4.WeakOwnerHandler

class AlbumArtCacheHandler(owner: Any?)
    : WeakOwnerHandler<LoadListener>(owner), LoadListener {

    override fun dispatch(
        msg: Message,
        listener: LoadListener
    ) {
        // Codes must match the senders below: 1 started, 2 finished, 3 cancelled. Any other code
        // is dropped silently.
        when (msg.what) {
            1 -> {
                listener.onLoadStarted(msg.obj as AlbumArtCache)
            }
            2 -> {
                listener.onLoadFinished(msg.obj as AlbumArtCache)
            }
            3 -> {
                listener.onLoadCancelled(msg.obj as AlbumArtCache)
            }
        }
    }

    override fun onLoadCancelled(
        request: AlbumArtCache
    ) {
        sendMessage(obtainMessage(3, request))
    }

    override fun onLoadStarted(
        request: AlbumArtCache
    ) {
        sendMessage(obtainMessage(1, request))
    }

    override fun onLoadFinished(
        request: AlbumArtCache
    ) {
        sendMessage(obtainMessage(2, request))
    }
}
