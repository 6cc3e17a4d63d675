/*
 * Hosts the editing child fragments for the Preset held by the parent PresetDetailsFragment, and
 * passes preset actions on to them. onViewCreated walks the preset's filters and adds a
 * PlayerOptionsFragment for type 0 and a PresetTagFilterFragment for any other type, each under a
 * fixed tag. It skips a kind whose tag the child fragment manager already holds. applyPreset,
 * isValid and hasPendingChanges each iterate the child fragments that implement
 * PresetActionListener. requestParentClose asks an ActionModeFragment parent to invalidate its
 * action mode.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.Preset
import tagfilter.ByTag
import software.pelvivia.android.mpd.server.PlayerOptions

class PresetEditFragment : Fragment(), PresetActionListener {
    /**
     * Forwards the preset to every child that implements the listener; children of other types are
     * skipped.
     */
    override fun applyPreset(
        mpdObj: Preset,
    ) {
        val fm = childFragmentManager
        for (f in fm.fragments) {
            if (f is PresetActionListener) {
                f.applyPreset(mpdObj)
            }
        }
    }

    override fun isValid(): Boolean {
            val fm = childFragmentManager
            val fl = fm.fragments
            // With no children there is nothing to check, so the edit counts as valid.
            if (fl.isEmpty()) return true

            // Every child must be a listener and report itself valid
            for (f in fl) {
                // Unlike hasPendingChanges, a child that is not a listener fails validation
                // outright.
                if (f !is PresetActionListener || !f.isValid) return false
            }

            return true
        }

    override fun hasPendingChanges(): Boolean {
            val fm = childFragmentManager
            val fl = fm.fragments
            // Returns true on the first child that reports changes; children that are not
            // listeners are ignored.
            if (fl.isEmpty()) return false

            for (f in fl) {
                if (f is PresetActionListener) {
                    if (f.hasPendingChanges()) return true
                }
            }

            return false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val parent = parentFragment as PresetDetailsFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.preset_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parent = parentFragment as PresetDetailsFragment
        // The parent must be a PresetDetailsFragment or the cast throws; when its object is not a
        // Preset, no children are added.
        val preset = parent.mpdObject as? Preset ?: return

        for (filter in preset.getFilters()) {
            when (filter.type) {
                0 -> {
                    // The tag check keeps a child that the child fragment manager restored after
                    // recreation from being added a second time.
                    if (childFragmentManager.findFragmentByTag(
                            "player options editing"
                        ) == null
                    ) {
                        val ft = childFragmentManager.beginTransaction()
                        // The value is cast by filter type: type 0 must hold PlayerOptions and
                        // every other type a ByTag, otherwise a ClassCastException is thrown.
                        addPlayerOptionsFragment(filter.serverId, filter.value as PlayerOptions, ft)
                    }
                }
                else -> {
                    if (childFragmentManager.findFragmentByTag(
                            "filter editing"
                        ) == null
                    ) {
                        val ft = childFragmentManager.beginTransaction()
                        addFilterFragment(filter.serverId, filter.value as ByTag, ft)
                    }
                }
            }
        }
    }

    private fun addFilterFragment(serverId: Long, tagFilter: ByTag, trans: FragmentTransaction) {
        // The server id and the filter travel in the fragment arguments as a bundle, so they
        // survive recreation along with the fragment.
        val frag = PresetTagFilterFragment().apply {
            arguments = Bundle().apply {
                putLong("server id", serverId)
                putBundle("tag filter", tagFilter.toBundle())
            }
        }
        // commit() only schedules the transaction, which runs later on the main thread.
        trans.setReorderingAllowed(true)
        trans.add(R.id.container, frag, "filter editing")
        trans.commit()
    }

    private fun addPlayerOptionsFragment(serverId: Long, playerOptions: PlayerOptions, trans: FragmentTransaction) {
        val frag = PlayerOptionsFragment().apply {
            arguments = Bundle().apply {
                putLong("server id", serverId)
                putBundle("player options", playerOptions.toBundle())
            }
        }
        trans.setReorderingAllowed(true)
        trans.add(R.id.container, frag, "player options editing")
        trans.commit()
    }

    fun requestParentClose() {
        (parentFragment as? ActionModeFragment)?.run {
            invalidateActionMode()
        }
    }
}
