// Code cut from PresetData.kt as it stood at the first commit: a constructor from a Preset that
// nothing calls (presets are stored from PresetData(serverId, name, param)). Kept out of the build (README).

// PresetData.kt, first commit line 4
import software.pelvivia.android.mpd.data.Preset

// PresetData.kt, first commit lines 12-23
    /**
     * Ids of zero or below become 0. Options are joined as key=value pairs separated by &, e.g.
     * a=1&b=2.
     */
    constructor (
            preset: Preset
    ) : this (
            if (preset.dbId > 0L) preset.dbId else 0L,
            preset.serverId,
            preset.mpdName.toCanonicalName(),
            preset.optionsMap.entries.joinToString("&") { "${it.key}=${it.value}" }
    )
