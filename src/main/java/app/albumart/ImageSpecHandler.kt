/*
 * Moves ImageCallback events onto this handler's thread. Each callback method packs its arguments
 * into a Message with a what code. dispatch unpacks the message and calls the same method on the
 * owner object. Success and error each pass two values, so they travel as an androidx Pair.
 */
package app.albumart

import android.os.Message
import androidx.core.util.Pair
import app.ui4.WeakOwnerHandler

class ImageSpecHandler(owner: Any?)
    : WeakOwnerHandler(owner), ImageCallback {

    override fun dispatch(
        msg: Message,
        o: Any
    ) {
        val cb = o as ImageCallback
        when (msg.what) {
            NOTIFY_STARTED -> {
                val spec = msg.obj as ImageSpec
                cb.onRequestStarted(spec)
            }
            NOTIFY_SUCCESS -> {
                // The Pair order differs: success carries the bitmap then the spec, while error
                // carries the spec then the throwable, matching how the senders build them.
                @Suppress("UNCHECKED_CAST") val pair = msg.obj as Pair<CachedBitmap, ImageSpec>
                cb.onSuccess(pair.first!!, pair.second!!)
            }
            NOTIFY_ERROR -> {
                @Suppress("UNCHECKED_CAST") val e = msg.obj as Pair<ImageSpec, Throwable>
                cb.onError(e.first!!, e.second!!)
            }
        }
    }

    override fun onRequestStarted(
        imageSpec: ImageSpec
    ) {
        imageSpec.toString()
        obtainMessage(NOTIFY_STARTED, imageSpec).sendToTarget()
    }

    override fun onSuccess(
        cachedBitmap: CachedBitmap,
        imageSpec: ImageSpec
    ) {
        imageSpec.toString()
        Throwable("Called from here:")
        obtainMessage(NOTIFY_SUCCESS, Pair(cachedBitmap, imageSpec)).sendToTarget()
    }

    override fun onError(
        imageSpec: ImageSpec,
        exception: Throwable
    ) {
        imageSpec.toString()
        obtainMessage(NOTIFY_ERROR, Pair(imageSpec, exception)).sendToTarget()
    }

    companion object {
        private const val NOTIFY_STARTED = 1
        private const val NOTIFY_SUCCESS = 2
        private const val NOTIFY_ERROR   = 3
    }
}
