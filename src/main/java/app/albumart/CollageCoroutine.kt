package app.albumart

import android.graphics.Color
import android.util.Log
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui3.FollowLevel
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.AlbumArtImageView
import widget.WidgetHelpers
import java.lang.ref.SoftReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Renders the collage of a LoadAlbumArt step from the album art gathered so far and shows it on
 * the loader's target views; launched again on each arrival.
 */
class CollageCoroutine(
    private val albumArt: LoadAlbumArt,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        this::loadCollage.startCoroutineUninterceptedOrReturn(scope, continuation)

    suspend fun loadCollage(scope: CoroutineScope) {
        val albumArt = this.albumArt
        val loader = albumArt.owner
        val generation = albumArt.loadGeneration
        val dbgMsg = "collage #$generation ${loader.tagTracks.displayName}"
        // Rendering uses a snapshot of the tiles.
        val tiles = albumArt.bitmaps.copyOf()
        // largest art size requested by any target; throws when there is none
        var coll = loader.targets.maxOf { c -> (c as ImageTarget).viewContext?.itemImageSize?.width ?: 0 }
        if (coll == 0)
            coll = loader.context.resources.getDimensionPixelSize(R.dimen.item_image_placeholder_size)

        // Sizes below 32 pixels are raised to 32.
        if (coll < 32) coll = 32
        val bitmap = withContext(Dispatchers.Default) { WidgetHelpers.makeCollage(ArtDefaults.utils, tiles, coll) }
        val color = tiles.firstOrNull { it != null }?.mDominantColor ?: Color.DKGRAY
        // 6 marks the image as a collage.
        val img = CachedBitmap(bitmap, coll, coll, 1, color, 6)
        // A newer load changes loadGeneration while rendering runs, so a stale collage is dropped
        // instead of shown.
        if (generation == albumArt.loadGeneration) {
            loader.targets.forEach { c ->
                val v = (c as ImageTarget).imageView
                val attachedTag = v.getTag(R.id.view_tag_id_albums_collage)
                // The view may now be bound to another loader, so only views still tagged with
                // this loader get the image.
                if (attachedTag === loader) {
                    v.visibility = View.VISIBLE
                    if (v is AlbumArtImageView)
                        v.showArtwork(img, dbgMsg, FollowLevel.LevelAlbumArt, true)
                    else
                        v.setImageBitmap(img.mBitmap)
                } else Log.w("g0", "$scope: no longer attached to image view, now: $loader")
            }
        } else Log.d("g0", "skipping $dbgMsg")

        // Caching and completion wait until no album is awaited and no art request is pending.
        if (albumArt.pendingAlbums.isEmpty() && albumArt.pendingLoadCount == 0) {
            CollageLoader.cache.put(loader.tagTracks.uri.uri.toString(), SoftReference(img.mBitmap))
            albumArt.finish(ResultState.INSTANCE)
        }
    }
}
