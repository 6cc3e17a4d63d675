/*
 * Serves as a callback over ListScreenState, with the owning TagRecyclerFragment and a mode chosen
 * when it is built. Mode 0 works through the activity's support fragment manager and a fixed
 * fragment tag. Other modes read the adapter's item count and the loading state of both the list
 * object and the server.
 */
package app.ui2

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import software.pelvivia.android.mpd.R

/** Mode 0 toggles the grid options sheet; any other mode refreshes the item count label. */
class PaneActions(
    val owner: TagRecyclerFragment,
    val mode: Int,
) : (ListScreenState) -> Unit {
    override fun invoke(state: ListScreenState) {
        when (mode) {
            0 -> {
                val activity = owner.activity as AppCompatActivity
                val tag = state.listTag
                val fm = activity.supportFragmentManager
                // Lookup uses the same tag as the add below, so a second call finds the sheet
                // already added and hides it instead of stacking another.
                val sheet = fm.findFragmentByTag("mafa.fragment.grid_options") as? AlbumGridOptionsSheet
                if (sheet == null) {
                    val trx = fm.beginTransaction()
                    val newFragment = AlbumGridOptionsSheet().apply {
                        // The sheet receives the list tag as its name string under a fixed
                        // argument key.
                        arguments = bundleOf("mafa.arg.mpd_tag" to tag.name)
                    }
                    trx.add(R.id.footer_wrapper, newFragment, "mafa.fragment.grid_options")
                    trx.setReorderingAllowed(true)
                    trx.commit()
                } else {
                    sheet.sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
            else -> {
                val adapter = state.adapter
                val count = adapter.itemCount
                // With no title view the text update is skipped, but updateEmptyState below still
                // runs.
                owner.titleView?.apply {
                    val serverState = state.serverState
                    // The count gets a trailing mark while the list object is loading or the
                    // server is connecting.
                    val loading = owner.requireListObject().isLoading() ||
                            (serverState != null && serverState.isConnecting())
                    // The count goes through the owner's numberFormat, then the mark is appended
                    // while loading, so a formatted "12" becomes "12 ⟲".
                    var formatted = owner.numberFormat.format(count)
                    if (loading) formatted += " \u27F2"
                    text = formatted
                }
                owner.updateEmptyState()
            }
        }
    }
}
