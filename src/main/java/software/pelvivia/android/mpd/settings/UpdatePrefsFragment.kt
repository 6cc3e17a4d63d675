/*
 * Shows the update manager's state in a single preference and keeps that preference current while
 * the screen's view exists. The fragment registers a listener with the app's update manager, and
 * runs a repeating UiTimerTask on a Timer from onViewCreated. Each refresh goes through
 * updatePreferences to updateNotePreference, which rebuilds the preference's title and summary.
 * Clicking the preference opens UpdateVersionActivity. onDestroyView cancels the timer and removes
 * the listener.
 */
package software.pelvivia.android.mpd.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.annotation.Keep
import app.radio.UiTimerTask
import app.settings.SettingsFragment
import app.settings.UpdatePrefsCallbacks
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.update.UpdateVersionActivity
import java.util.Timer

@Keep
class UpdatePrefsFragment : SettingsFragment() {
	private var refreshTimer = Timer()
	private val updateManager = MpdStandaloneApp.instance.updateManager
	private val updateManagerListener = UpdatePrefsCallbacks(this)
	private var updateNotePreference: Preference? = null

	fun updateNotePreference() {
		updateNotePreference?.let {
			val versionText = updateManager.getCurrentVersionText()
			// Reassigns the title only on an actual change, not on every timer tick.
			if (versionText != it.title) {
				it.title = versionText
			}
			// Two lines of summary: status text, then update label.
			it.summary = "${updateManager.getStatusText()}\n${updateManager.getUpdateLabel()}"
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Without a context, neither the listener nor the click handler is set up.
		val context = context ?: return
		updateManager.addListener(updateManagerListener)
		updateNotePreference = findPreference<Preference>(
			context.getString(R.string.prefs_key_update_note)
		)?.apply {
			onPreferenceClickListener = Preference.OnPreferenceClickListener {
				this@UpdatePrefsFragment.context?.let {
					it.startActivity(Intent(it, UpdateVersionActivity::class.java))
				}
				// Returning true marks the click as handled.
				true
			}
		}
	}

	fun updatePreferences() {
		updateNotePreference()
	}

	override fun onDestroyView() {
		refreshTimer.cancel()
		updateManager.removeListener(updateManagerListener)
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		updatePreferences()
		updateManager.addListener(updateManagerListener)
		// A cancelled java.util.Timer cannot take new tasks, so each new view gets a fresh Timer.
		refreshTimer.cancel()
		refreshTimer = Timer()
		// First run after 1000 ms, then every 2000 ms.
		refreshTimer.scheduleAtFixedRate(UiTimerTask(1, this), 1000L, 2000L)
	}

	companion object {

		const val TAG = "UpdatePrefsFragment"
	}
}
