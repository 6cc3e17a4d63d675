/*
 * Switches the server to the partition picked in a spinner, acting only while the owning options
 * fragment is resumed and a server is present.
 */
package app.ui2

import app.player.PlayerOptionsFragment
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdServer

class PartitionSpinnerListener(val
    fragment: PlayerOptionsFragment,
    val server: MpdServer?,
    val spinner: AppCompatSpinner
) : AdapterView.OnItemSelectedListener {

	override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
		if (fragment.isResumed)
			server?.run {
				val partition = spinner.getItemAtPosition(pos) as Command.PartitionInfo

				// Picking the partition that serverStats already reports sends no switch.
				if (partition.name != serverStats.partitionName()) switchToPartition(partition.name)
			}
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {}
}
