package app.albumart

import app.favorites.renderCollage
import android.util.Log
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import app.ui3.FollowLevel
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.AlbumArtImageView
import app.db.server.canonicalize
import app.util3.defaultArtSize
import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * loadCollage needs albumArt; collectAll needs items, pending and sink. Each constructor leaves
 * the other mode's fields null.
 */
class CollageCoroutine private constructor(
    private val albumArt: LoadAlbumArt?,
    private val items: Array<Flow<Any?>>?,
    private val index: Int,
    private val pending: AtomicInteger?,
    private val sink: xa.e_2?,
) {
    constructor(albumArt: LoadAlbumArt) : this(albumArt, null, 0, null, null)

    constructor(items: Array<Flow<Any?>>, index: Int, pending: AtomicInteger, sink: xa.e_2) :
        this(null, items, index, pending, sink)

    suspend fun loadCollage(scope: CoroutineScope) {
        val albumArt = this.albumArt!!
        val loader = albumArt.loader as CollageLoader
        val generation = albumArt.loadGeneration
        val dbgMsg = "collage #$generation ${loader.tagTracks.displayName}"
        // Rendering uses a snapshot of the tiles.
        val tiles = albumArt.tiles.copyOf()
        // largest art size requested by any target; throws when there is none
        var coll = loader.loadTargets.maxOf { c -> c.item.artSize.pixels }
        if (coll == 0)
            coll = defaultArtSize(loader.context)

        // Sizes below 32 pixels are raised to 32.
        if (coll < 32) coll = 32
        val img = withContext(va.c0_2.a) { renderCollage(tiles, coll) }
        // A newer load changes loadGeneration while rendering runs, so a stale collage is dropped
        // instead of shown.
        if (generation == albumArt.loadGeneration) {
            loader.loadTargets.forEach { c ->
                val v = c.imageView
                val attachedTag = v.getTag(R.id.view_tag_id_albums_collage)
                // The view may now be bound to another loader, so only views still tagged with
                // this loader get the image.
                if (attachedTag === loader) {
                    v.visibility = View.VISIBLE
                    if (v is AlbumArtImageView)
                        v.showArtwork(img, dbgMsg, FollowLevel.LevelAlbumArt, true)
                    else
                        v.setImageBitmap(img.bitmap)
                } else Log.w("g0", "$scope: no longer attached to image view, now: $loader")
            }
        } else Log.d("g0", "skipping $dbgMsg")

        // Caching and completion wait until nothing is awaited or pending.
        if (albumArt.requestedAwaiting.isEmpty() && albumArt.pendingLoadCount == 0) {
            val uri = loader.tagTracks.uri
            ArtDefaults.cache.lruCache.put(canonicalize(uri.path), SoftReference(img.bitmap))
            albumArt.complete(ResultState.Done)
        }
    }

    suspend fun collectAll() {
        val pending = this.pending!!
        val sink = this.sink!!
        try {
            items!![index].collect(za.g_2(sink, index))
        } finally {
            // the last collector to finish closes the shared channel
            if (pending.decrementAndGet() == 0)
                sink.j(null)
        }
    }
}
