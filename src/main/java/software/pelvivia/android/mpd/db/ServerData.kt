/*
 * Converts saved server settings between the live ServerInfo object and a flat record of plain
 * fields. The secondary constructor reads a ServerInfo into the record, and toMpdServerInfo builds
 * a new ServerInfo from it. Along the way an id rejected by ServerUtils becomes 0, a blank name
 * becomes null, the replay gain string becomes an enum, and the disabled tags become one
 * comma-joined string.
 */
package software.pelvivia.android.mpd.db

import android.text.TextUtils
import androidx.annotation.Keep
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerUtils

@Keep
data class ServerData(
    val uid: Long,
    val name: String?,
    val created: Long,
    val host: String,
    val port: Int,
    val password: String,
    val last_used: Long,
    val last_connected: Long,
    val http_st_enabled: Boolean,
    val http_st_host: String?,
    val http_st_port: Int?,
    val http_st_path: String?,
    val http_st_player: String?,
    val replay_gain: Command.ReplayGainMode?,
    val disabled_tags: String?,
    val last_mpd_version: String?,
) {
    val serverId get() = uid

    /**
     * A ServerInfo id that ServerUtils.isValidId rejects is stored as uid 0.
     */
    constructor(serverInfo: ServerInfo) : this(
        uid = serverInfo.takeIf { ServerUtils.isValidId(it.id) }?.id ?: 0,
        name = serverInfo.takeUnless { it.name.isBlank() }?.name,
        created = serverInfo.created,
        host = serverInfo.host,
        port = serverInfo.port,
        password = serverInfo.password,
        last_used = serverInfo.lastUsed,
        last_connected = serverInfo.lastConnected,
        http_st_enabled = serverInfo.httpStreamingEnabled,
        http_st_host = serverInfo.httpStreamingHost,
        http_st_port = serverInfo.httpStreamingPort,
        http_st_path = serverInfo.httpStreamingPath,
        http_st_player = serverInfo.httpStreamingPlayer,
        // A missing or unknown replay gain value is stored as null
        replay_gain = try {
            // A null value fails at !!, and a name that matches no constant exactly fails in
            // valueOf, since the match is case-sensitive. Both failures land in the catch below.
            Command.ReplayGainMode.valueOf(serverInfo.lastReplayGain!!)
        } catch (e: Exception) {
            null
        },
        disabled_tags = TextUtils.join(",", serverInfo.disabledTags),
        last_mpd_version = serverInfo.mpdVersion,
    )

    /**
     * A name stored as null comes back as an empty string, so a blank name does not survive the
     * round trip as blank.
     */
    fun toMpdServerInfo(): ServerInfo = ServerInfo().also {
        it.id = serverId
        it.name = name.orEmpty()
        it.created = created
        it.host = host
        it.port = port
        it.password = password
        it.lastUsed = last_used
        it.lastConnected = last_connected
        it.httpStreamingEnabled = http_st_enabled
        it.setHttpStreamingHost(http_st_host)
        it.setHttpStreamingPort(http_st_port)
        it.setHttpStreamingPath(http_st_path)
        it.httpStreamingPlayer = http_st_player
        it.lastReplayGain = replay_gain?.name
        // This receives the joined form written by the constructor; for example, tags a and b are
        // stored as "a,b".
        it.setDisabledTags(disabled_tags)
        it.mpdVersion = last_mpd_version
    }
}
