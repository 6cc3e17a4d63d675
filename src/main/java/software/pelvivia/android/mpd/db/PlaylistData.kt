/*
 * Holds a playlist's name, server and nullable playback options as a kept record, and copies them
 * to and from PlaylistData2 in both directions.
 */
package software.pelvivia.android.mpd.db

import androidx.annotation.Keep
import software.pelvivia.android.mpd.server.PlaylistData2

@Keep
data class PlaylistData (
        val uid: Long? = null,
        val name: String,
        val serverId: Long,
        val o_random: Boolean? = null,
        val o_repeat: Boolean? = null,
        val o_single: Boolean? = null,
        val o_consume: Boolean? = null,
        val o_xfade: Boolean? = null,
        val o_replay_gain: Boolean? = null
) {
    /**
     * When asNew is true the uid stays null, so dbId reads -1 and the copy is treated as unstored
     * even if the source had an id.
     */
    constructor (playlist: PlaylistData2, asNew: Boolean) : this(
            uid = if (asNew) null else playlist.dbId,
            name = playlist.playlistName,
            serverId = playlist.serverId,
            o_random = playlist.random,
            o_repeat = playlist.repeat,
            o_single = playlist.single,
            o_consume = playlist.consume,
            o_xfade = playlist.xFade,
            o_replay_gain = playlist.replayGain
        )

    // -1 while the playlist has not been stored yet
    val dbId get() = uid ?: -1L

    /**
     * Passes dbId, not uid, so an unstored record yields -1; null options stay null.
     */
    fun toPlaylistOptions(): PlaylistData2 {
        val options = PlaylistData2 (name)
        options.dbId = dbId
        options.serverId = serverId
        options.random = o_random
        options.repeat = o_repeat
        options.single = o_single
        options.consume = o_consume
        options.xFade = o_xfade
        options.replayGain = o_replay_gain
        return options
    }

}
