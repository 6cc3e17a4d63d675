package filters

import software.pelvivia.android.mpd.server.PlayerOptions
import tagfilter.ByTag

/**
 * One part of a preset for the editor: type 0 carries the preset's PlayerOptions, type 1 its
 * ByTag tag filter, with the id of the server the preset belongs to.
 */
class ServerFilter private constructor(val serverId: Long, val value: Any, val type: Int) {
    constructor(serverId: Long, options: PlayerOptions) : this(serverId, options, 0)

    constructor(serverId: Long, filter: ByTag) : this(serverId, filter, 1)
}
