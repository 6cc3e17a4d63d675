/*
 * A flat, storable form of a preset; converting a Preset maps a non-positive dbId to 0 and joins
 * its options in map order, so {a=1, b=2} becomes "a=1&b=2".
 */
package software.pelvivia.android.mpd.preset

import androidx.annotation.Keep
import software.pelvivia.android.mpd.data.Preset

@Keep
data class PresetData(
    val uid: Long,
    val serverId: Long,
    val name: String,
    val param: String
) {
    constructor(serverId: Long, name: String, param: String) : this(0L, serverId, name, param)

    constructor(preset: Preset) : this(
        if (preset.dbId > 0) preset.dbId else 0L,
        preset.serverId,
        preset.mpdName.toCanonicalName(),
        preset.optionsMap.entries.joinToString("&") { "${it.key}=${it.value}" }
    )
}
