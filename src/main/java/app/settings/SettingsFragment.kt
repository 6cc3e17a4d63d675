/*
 * A settings screen that, after the base setup, passes the preference stored under
 * appState.keys.lastfm_secret to SettingsHeaders.bindSummary.
 */
package app.settings

import android.os.Bundle
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.settings.MpdSettingsFragment

open class SettingsFragment : MpdSettingsFragment() {

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)

        SettingsHeaders.bindSummary(findPreference(MpdStandaloneApp.appState.keys.lastfm_secret))
    }

}
