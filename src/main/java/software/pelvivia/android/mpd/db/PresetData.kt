/*
 * Stores a preset as server id, canonical name and its options joined into one key=value string
 * separated by &.
 */
package software.pelvivia.android.mpd.db

import androidx.annotation.Keep
import software.pelvivia.android.mpd.data.Preset

@Keep
data class PresetData (
        val uid: Long,
        val serverId: Long,
        val name: String,
        val param: String) {
    /**
     * Any dbId of zero or below becomes 0; a map holding a=1 then b=2 gives param a=1&b=2.
     */
    constructor (
            preset: Preset
    ) : this (
            if (preset.dbId > 0L) preset.dbId else 0L,
            preset.serverId,
            preset.mpdName.toCanonicalName(),
            preset.getOptionsMap().entries.joinToString("&") { "${it.key}=${it.value}" }
    )
    constructor (
            serverId: Long,
            name: String,
            param: String
    ) : this (0, serverId, name, param)
}
