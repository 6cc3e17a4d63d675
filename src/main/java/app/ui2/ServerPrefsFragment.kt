/*
 * Shows the connection preferences of one server, whose id comes from the fragment arguments, and
 * stores them in a private preference file named from that id. onCreate builds a PrefsProvider for
 * the id and registers the fragment as a change listener on its SharedPreferences, and onDestroy
 * unregisters it. onResume binds the list summaries and syncs the switch's checked and enabled
 * state. Later changes to the second list key update only whether the switch is enabled, which it
 * is unless that value equals "0".
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreferenceCompat
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import prefs.PrefsProvider
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.ServerUtils
import ui.ListPreferenceUtils

class ServerPrefsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val prefKeys = MpdStandaloneApp.settings()
    /**
     * Stays at DEFAULT_FLAG when no arguments are given, and prefs then stays null.
     */
    private var serverId: Long = DEFAULT_FLAG.toLong()
    private var prefs: PrefsProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            serverId = it.getLong("mpd_server_id")
            prefs = PrefsProvider(serverId)
        }
        // With no arguments prefs is null, so no listener is registered and onDestroy has nothing
        // to unregister.
        prefs?.getSharedPreferences()?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        arguments?.let {
            val serverId = it.getLong("mpd_server_id")
            // Mode and name must be set before addPreferencesFromResource, so the inflated
            // preferences read and write the per-server file instead of the default one.
            preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
            preferenceManager.sharedPreferencesName = ServerUtils.serverIdKey(serverId)
        }
        addPreferencesFromResource(R.xml.mpd_server_prefs_connection)
        // Walks the whole tree, so no nested preference reserves icon space either.
        visitPreferences(preferenceScreen) { it.isIconSpaceReserved = false }
    }

    override fun onDestroy() {
        prefs?.let {
            it.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val pk = prefKeys.keys
        (findPreference<Preference>(pk.firstListKey) as? ListPreference)?.let { ListPreferenceUtils.bindSummary(it) }
        (findPreference<Preference>(pk.secondListKey) as? ListPreference)?.let { ListPreferenceUtils.bindSummary(it) }

        val sw = findPreference<Preference>(pk.switchKey)
        if (sw != null) {
            (sw as SwitchPreferenceCompat).isChecked = prefs?.getSharedPreferences()?.getBoolean(pk.switchKey, false) ?: false
            // A missing value reads as "", which leaves the switch enabled.
            sw.isEnabled = prefs?.getSharedPreferences()?.getString(pk.secondListKey, "") != "0"
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        val pk = prefKeys.keys
        if (key == pk.secondListKey) {
            // Keeps the switch's enabled state in step with edits made while the screen is open.
            // The prefs parameter shadows the field here.
            findPreference<Preference>(pk.switchKey)?.isEnabled = prefs?.getString(key, "") != "0"
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /** Applies [action] to every preference nested below [preference], last child first, then to [preference] itself. */
        @JvmStatic
        fun visitPreferences(preference: Preference, action: (Preference) -> Unit) {
            if (preference is PreferenceGroup) {
                for (i in preference.preferenceCount - 1 downTo 0) {
                    visitPreferences(preference.getPreference(i), action)
                }
            }
            action(preference)
        }
    }
}
