package app.albumart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** Runs the loader's task [kind] on the loader's dispatcher. */
fun cacheWarmupCoroutine(
    loader: AlbumArtCache2,
    kind: Int
): suspend CoroutineScope.() -> Unit = {
    @Suppress("UNCHECKED_CAST")
    withContext(loader.dispatcher, CacheOperation(loader, null, kind) as suspend CoroutineScope.() -> Any?)
}
