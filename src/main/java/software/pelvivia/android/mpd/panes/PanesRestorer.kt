/*
 * Rebuilds an MpdPanesContent from a bundle in the layout savePanes writes; a null bundle gives an
 * empty store. Each entry is restored on its own, so a missing entry is passed over, and an
 * unknown class, a missing name or a failing restoreState is logged and only that pane is dropped.
 */
package software.pelvivia.android.mpd.panes

import android.os.Bundle
import android.util.Log

object PanesRestorer {
    @JvmStatic
    fun restorePanes(bundle: Bundle?) =
        MpdPanesContent().also { panesStoreNew ->
            bundle?.let { state ->
                for (i in 0 until state.getInt("panes_count")) {
                    try {
                        state.getBundle("item_$i")?.let { paneState ->
                            val paneId: Int = paneState.getInt("pane_id")
                            val className: String = paneState.getString("pane_info_cls")!!
                            // Panes are recreated by class name through their no-arg constructor.
                            (Class.forName(className).getConstructor().newInstance() as MpdPanesContent.BaseMpdContentPane).also {
                                it.restoreState(paneState)
                                // Extra fragment arguments are not carried over a restore.
                                it.extraArgs = null
                                panesStoreNew.panes.put(paneId, it)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("MpdPanesContent", "Failed to restore", e)
                    }
                }
            }
        }
}
