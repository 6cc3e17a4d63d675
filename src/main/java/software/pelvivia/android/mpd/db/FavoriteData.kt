/*
 * A stored favorite that converts to and from a FavoritesItem, rebuilding a content URI from its
 * server id and path.
 */
package software.pelvivia.android.mpd.db

import androidx.annotation.Keep
import app.db.server.FavoriteUri
import app.db.server.LongValue
import app.db.server.MpdTag
import app.db.server.MpdUri
import app.favorites.FavoritesItem

@Keep
data class FavoriteData(
    val uid: Long = 0L,
    val serverId: LongValue,
    val uriPath: FavoriteUri,
    val mpdMeta: MpdTag,
    val lastUsed: Long = 0L,
) {

    /**
     * A dbId of zero or less is stored as 0, so -1 becomes 0. The item's useCount becomes
     * lastUsed.
     */
    constructor(item: FavoritesItem): this(
        uriPath = FavoriteUri(item.uri.keepTypeParams()),
        serverId = LongValue(item.uri.serverId),
        mpdMeta = item.uri.type,
        uid = item.dbId.let { if (it > 0L) it else 0L },
        lastUsed = item.useCount)

    fun getMpdUri(): MpdUri {
        // For example, serverId 3 and path album/x give .../data/server/3/album/x.
        return MpdUri("content://software.pelvivia.android.mpd.data/server/${(serverId as LongValue).value}/${(uriPath as FavoriteUri).path}")
    }

    fun toFavoritesItem(): FavoritesItem {
        return FavoritesItem(getMpdUri()).also { item ->
            item.dbId = uid
            item.useCount = lastUsed
        }
    }
}
