/*
 * Applies a replay gain mode picked in a spinner to a server, but only while the owning fragment
 * is resumed and the mode actually changes.
 */
package app.ui2

import app.player.PlayerOptionsFragment
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList

class ReplayGainSpinnerListener(
	val owner: PlayerOptionsFragment, val server: MpdServer?,
	val spinner: AppCompatSpinner,
) : AdapterView.OnItemSelectedListener {
	override fun onItemSelected(
		parent: AdapterView<*>?,
		view: View?,
		position: Int,
		id: Long,
	) {
		// Selections delivered while the owner is not resumed are ignored, as are any made with no
		// server.
		if (owner.isResumed) {
			run {
				val server = server ?: return
				val newItem = spinner.getItemAtPosition(position)
				val replayGainMode = newItem as Command.ReplayGainMode
				// Only a real change acts: the server info is copied, its lastReplayGain is set to
				// the mode's name, the stored server list is refreshed, and then SetReplayGain is
				// sent. serverInfo must be non-null.
				if (replayGainMode != server.replayGainMode) {
					// actual update
					val serverInfo = server.serverInfo!!
					val newInfo = ServerInfo(serverInfo)
					newInfo.lastReplayGain = replayGainMode.name
					ServerList.refreshServer(MpdStandaloneApp.instance.serverData, newInfo)
					server.sendCommand(Command.SetReplayGain(replayGainMode))
				}
			}
		}
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {
	}
}
