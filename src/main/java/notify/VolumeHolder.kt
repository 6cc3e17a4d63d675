package notify

import androidx.media.VolumeProviderCompat
import software.pelvivia.android.mpd.notification.MpdActivePlayerService

/**
 * Remote volume of the active player's media session, used when volume keys are routed to the
 * session (volume routing setting 2). It starts at the server's raw volume; with volume control
 * 0 (fixed) the keys leave the device's music volume alone and change nothing.
 */
class VolumeHolder(
    val owner: MpdActivePlayerService,
    volume: Int,
    maxVolume: Int,
    volumeControl: Int
) : VolumeProviderCompat(volumeControl, maxVolume, volume)
