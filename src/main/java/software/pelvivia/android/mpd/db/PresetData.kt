package software.pelvivia.android.mpd.db

import androidx.annotation.Keep

@Keep
data class PresetData (
        val uid: Long,
        val serverId: Long,
        val name: String,
        val param: String) {
    constructor (
            serverId: Long,
            name: String,
            param: String
    ) : this (0, serverId, name, param)
}
