/*
 * Keeps panes in a SparseArray by pane id and gives the store an identity built from every pane's
 * id and key. BaseMpdContentPane bases each pane's equality and hash on its key, and it carries
 * extraArgs both in saved state and in fragment argument bundles. The store's key is cached, so
 * any change to panes must clear cachedKey, as removePane does. savePanes writes a count plus one
 * bundle per pane holding its id, class name and own state, which is the layout PanesRestorer
 * reads back.
 */
package software.pelvivia.android.mpd.panes

import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.annotation.Keep
import software.pelvivia.android.mpd.R

class MpdPanesContent : paneapi.PaneStore {
    @JvmField
    val panes = SparseArray<Any>()

    var cachedKey: String? = null

    abstract class BaseMpdContentPane @Keep constructor() : paneapi.Pane, PaneStateful {
        var extraArgs: Bundle? = null

        /** The fragment state left when the pane's fragment was replaced, given back when shown again. */
        @JvmField
        var savedState: Fragment.SavedState? = null

        /**
         * Equality uses only the key, so panes of different subclasses with the same key are
         * equal.
         */
        final override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null) return false
            if (other !is BaseMpdContentPane) return false
            return getKey() == other.getKey()
        }

        override fun getTitle(res: Resources): String = res.getString(R.string.app_name)
        override fun saveState(bundle: Bundle): Bundle {
            bundle.putBundle("pane_info_extra_fragment_args", extraArgs)
            return bundle
        }

        override fun createBundle(): Bundle {
            val bundle = Bundle()
            val extraArgs = extraArgs
            if (extraArgs != null) {
                bundle.putBundle("pane_info_extra_fragment_args", extraArgs)
            }
            return bundle
        }

        override fun restoreState(bundle: Bundle) {
            extraArgs = bundle.getBundle("pane_info_extra_fragment_args")
        }

        final override fun hashCode() = getKey().hashCode() + 31
    }

    // Built from the pane ids and pane keys, cached after the first call.
    fun getKey(): String {
        // Panes {2: a pane keyed "top_nav_5"} give "[2_top_nav_5]"; SparseArray walks ids in
        // ascending order, so equal contents give equal keys.
        cachedKey = cachedKey ?: run {
            var result = ""
            for (i in 0 until panes.size()) {
                result += "[${panes.keyAt(i)}_${(panes.valueAt(i) as paneapi.Pane).getKey()}]"
            }
            result
        }
        return cachedKey!!
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is MpdPanesContent) return false
        return getKey() == other.getKey()
    }

    @Keep
    fun removePane(paneId: Int) {
        panes.remove(paneId)
        cachedKey = null
    }

    fun savePanes(): Bundle = Bundle().also { b ->
        val count = panes.size()
        b.putInt("panes_count", count)
        for (i in 0 until count) {
            val info = panes.valueAt(i) as paneapi.Pane
            b.putBundle(
                "item_$i",
                Bundle().also { b1 ->
                    b1.putInt("pane_id", panes.keyAt(i))
                    // The class name lets PanesRestorer rebuild the pane by reflection; a pane
                    // that is not PaneStateful fails the cast on the next line.
                    b1.putString("pane_info_cls", info.javaClass.name)
                    (info as PaneStateful).saveState(b1)
                }
            )
        }
    }

    override fun hashCode() = getKey().hashCode() + 31

    override fun toString() = getKey()
}
