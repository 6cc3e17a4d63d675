package app.albumart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** Runs task [kind] for [path] on the art loader's dispatcher, then refreshes the thumbnail if shown. */
fun artLoadCoroutine(
    path: String,
    request: AlbumArtCache,
    loader: AlbumArtDebugFragment,
    kind: Int
): suspend CoroutineScope.() -> Unit = {
    val artLoader = request.loader
    val result: Int = withContext(artLoader.dispatcher, ArtPathTask(path, artLoader, null, kind))
    if (loader.showThumbnails) AlbumArtDebugFragment.loadThumbnail(loader, path)
}
