package app.albumart

import android.os.Looper
import androidx.lifecycle.q_2
import app.ui.DispatchHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

suspend fun runServiceConnect(
    cacheEntry: CacheEntry,
    imageSize: ImageSize,
    callback: ImageLoadCallback,
    looper: Looper,
    serviceHolder: AlbumArtCache2
) {
    val dispatchHolder = DispatchHolder(cacheEntry, imageSize, callback, looper)
    val handler = dispatchHolder.quaternary as android.os.Handler
    // The handler message is queued before the load, and the load runs on the cache's own
    // dispatcher; its reply goes back through the same handler.
    handler.sendEmptyMessage(2)
    @Suppress("UNCHECKED_CAST")
    withContext(serviceHolder.dispatcher, q_2(serviceHolder, dispatchHolder, null, 1) as suspend CoroutineScope.() -> Any?)
}
