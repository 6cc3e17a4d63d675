/*
 * Holds the inputs for loading one item's image, with equality based only on identifying values:
 * the queue item's URI, the track's file, the server's host and port, the size and the crop flag.
 * Two states built from different objects for the same track on the same server therefore compare
 * equal.
 */
package app.image.state

import software.pelvivia.android.mpd.data.QueueItem
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdServer

class ItemImageState(
    val queueItem: QueueItem? = null,
    val trackInfo: Command.TrackInfo? = null,
    val mpdServer: MpdServer? = null,
    val imageSize: Int = 0,
    val cropped: Boolean = false,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ItemImageState

        if (queueItem?.mpdObject?.uri != other.queueItem?.mpdObject?.uri) return false
        if (trackInfo?.file != other.trackInfo?.file) return false
        if (mpdServer?.serverInfo?.hostAndPort != other.mpdServer?.serverInfo?.hostAndPort) return false
        if (imageSize != other.imageSize) return false
        if (cropped != other.cropped) return false

        return true
    }

    /**
     * Combines the same five values as equals, in the same order with multiplier 31 and nulls
     * counted as 0, so equal states always hash alike.
     */
    override fun hashCode(): Int {
        var result = queueItem?.mpdObject?.uri?.hashCode() ?: 0
        result = 31 * result + (trackInfo?.file?.hashCode() ?: 0)
        result = 31 * result + (mpdServer?.serverInfo?.hostAndPort?.hashCode() ?: 0)
        result = 31 * result + imageSize
        result = 31 * result + (if (cropped) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ItemImageState(queueItem=$queueItem, trackInfo=$trackInfo, mpdServer=$mpdServer, imageSize=$imageSize)"
    }
}
