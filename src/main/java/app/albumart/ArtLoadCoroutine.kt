package app.albumart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs task [kind] for [path] on the art loader's dispatcher (0 clears the path's cache entries, 1
 * marks them for reload), then refreshes the debug text.
 */
fun artLoadCoroutine(
    path: String,
    request: AlbumArtManager,
    loader: AlbumArtDebugFragment,
    kind: Int
): suspend CoroutineScope.() -> Unit = {
    val artLoader = request.loader
    @Suppress("UNCHECKED_CAST")
    val result: Int = withContext(artLoader.dispatcher, EntryOperation(path, artLoader, null, kind + 1) as suspend CoroutineScope.() -> Any?) as Int
    loader.updateDebugText()
}
