/*
 * Shows a dialog in which the user picks and orders MpdTag entries in one drag-sortable list. Rows
 * before a single separator are the selected tags, rows after it are the remaining available tags,
 * and selectedCount holds the separator's index. Subclasses supply the tag pool, the defaults, the
 * current selection and the dialog texts. onCreate fills items either from the current selection
 * or from saved state, and onSaveInstanceState writes that state back as ordered tag names plus
 * the count. onCreateDialog must run before resetItems, because it assigns the RecyclerView that
 * resetItems scrolls.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.db.server.MpdTag
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerUtils

abstract class BaseExtraDetailsFragment : AppCompatDialogFragment() {

    // ── Abstract contract ─────────────────────────────────────────────────────

    /** All tags this host lets the user configure — the "available" pool. */
    abstract fun getAllMetas(): List<MpdTag>

    /** Tags that appear in the "selected" section after a reset. */
    abstract fun getDefaultMetas(): List<MpdTag>

    /** The tags the user currently has selected, in the order they should be shown. */
    abstract fun getSelectedMetas(): List<MpdTag>

    abstract fun onSelectionChanged(newTabs: ArrayList<MpdTag>)

    /**
     * Either text may be null; it is passed straight to the builder's setTitle or setMessage.
     */
    abstract fun getDialogTitle(context: Context): String?

    abstract fun getDialogMessage(context: Context): String?

    /**
     * Optional icon for the dialog.
     * Return null (the default) to show no icon.
     */
    open fun getDialogIcon(context: Context): Function0<*>? {
        return null
    }

    /**
     * Optional drawable resource ID for the dialog.
     * Return null (the default) to omit it.
     */
    open fun getDialogIconRes(context: Context): Int? {
        return null
    }

    /**
     * Resolved in onCreate from a saved or argument id. While null, buildItems keeps every pool
     * tag, and the saved server id is 0.
     */
    var server: MpdServer? = null

    /**
     * Number of selected rows, which is also the index of the separator inside items.
     */
    @JvmField var selectedCount: Int = 0

    // ── Fields ────────────────────────────────────────────────────────────
    lateinit var mRecyclerView: RecyclerView

    /**
     * Layout: selected MpdMetaRows in display order, then exactly one SeparatorItem2, then the
     * available rows.
     */
    @JvmField val items = ArrayList<ListRow>()

    /**
     * Created once per fragment and attached to every RecyclerView that onCreateDialog builds.
     */
    @JvmField val adapter: SectionAdapter = SectionAdapter(this)

    /**
     * Needs onCreateDialog to have run first, since mRecyclerView is lateinit.
     */
    fun resetItems() {
        // Uses the defaults as the selection, then redraws the whole list because every row may
        // have moved.
        this.buildItems(this.getAllMetas(), this.getDefaultMetas())
        this.adapter.notifyDataSetChanged()
        this.mRecyclerView.scrollToPosition(0)
    }

    // ── Setup ─────────────────────────────────────────────────────────────
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Saved state uses the key "server_id" but arguments use "mpd_server_id". Both fall back
        // to 0 when the key is missing.
        val sid: Long
        if (bundle != null) {
            sid = bundle.getLong("server_id")
        } else {
            sid = this.getArguments()?.getLong("mpd_server_id") ?: 0L
        }

        this.server = MpdStandaloneApp.instance.findServer(sid)

        // A fresh start shows the current selection. A restore reuses the saved order, which
        // already reflects any drags the user made.
        if (bundle == null) {
            this.buildItems(this.getAllMetas(), this.getSelectedMetas())
        } else {
            val namesList = bundle.getStringArray("ordered_items")
            val ordered: List<MpdTag>
            if (namesList != null) {
                val parsed = ArrayList<MpdTag>(namesList.size)
                for (name in namesList) {
                    parsed.add(MpdTag.valueOf(name))
                }
                ordered = parsed
            } else {
                // Without a saved order the whole pool is used unfiltered, with the saved count
                // deciding where the separator goes.
                ordered = this.getAllMetas()
            }
            val selCount = bundle.getInt("selected_count")

            this.items.clear()
            val li: MutableList<ListRow> = ArrayList<ListRow>(ordered.size)
            for (m in ordered) {
                li.add(MpdMetaRow(m))
            }
            this.items.addAll(li)
            // Example: 5 saved tags and selCount 2 give rows 0 and 1 selected, the separator at
            // index 2 and three available rows. The saved names come from items, so server
            // filtering is not repeated here.
            this.items.add(selCount, SeparatorItem2())
            this.selectedCount = selCount
        }
    }

    /**
     * Only MpdMetaRow entries are written, in list order. The separator is dropped here and
     * restored later from selected_count.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val enabled: MutableList<MpdTag> = ArrayList<MpdTag>()
        for (r in items) {
            val mpdMetaRow = r as? MpdMetaRow
            val meta = mpdMetaRow?.meta
            if (meta != null) {
                enabled.add(meta)
            }
        }
        val names: MutableList<String> = ArrayList<String>(enabled.size)

        for (m in enabled) {
            names.add(m.name)
        }
        outState.putStringArray("ordered_items", names.toTypedArray())
        outState.putInt("selected_count", selectedCount)
        val current = this.server
        outState.putLong("server_id", if (current != null) current.serverInfo.id else 0L)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        // The layout's root is the RecyclerView itself, so it is cast directly and used as the
        // dialog view.
        val layout = this.layoutInflater.inflate(R.layout.extra_details_selection_fragment, null)

        this.mRecyclerView = layout as RecyclerView
        this.mRecyclerView.setAdapter(this.adapter)

        // The ItemTouchHelper drives drag reordering through this callback, which receives the
        // fragment.
        val callback = ListDragCallback(this, this.requireContext())

        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(this.mRecyclerView)

        val builder = MaterialAlertDialogBuilder(ctx, 0)
        builder.setView(layout)
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(android.R.string.ok, SelectionDialogListener(this, 0))
        // OK and Reset share one listener class and are told apart by the codes 0 and 1. Cancel
        // has no listener, so it only closes the dialog.
        builder.setNeutralButton(R.string.extra_tabs_reset, SelectionDialogListener(this, 1))

        val dataBuilder = builder
        dataBuilder.setTitle(this.getDialogTitle(ctx))
        dataBuilder.setMessage(this.getDialogMessage(ctx))
        (this.getDialogIcon(ctx)?.invoke() as? android.graphics.drawable.Drawable)?.let { dataBuilder.setIcon(it) }
        // Applied after the drawable icon, so when both are non-null this call comes last.
        this.getDialogIconRes(ctx)?.let { dataBuilder.setIcon(it) }

        val dialog = builder.create()
        dialog.setOnShowListener(DialogShowListener(0, dialog, this))

        val window = dialog.getWindow()
        if (window != null) {
            // FLAG_DIM_BEHIND is both the value and the mask, so only that flag changes. The
            // background is then dimmed to 0.6.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
            window.setDimAmount(0.6f)
        }

        return dialog
    }

    // ── List management ───────────────────────────────────────────────────

    fun buildItems(all: List<MpdTag>, defaults: List<MpdTag>) {
        // Example: all=[A,B,C,D] and defaults=[C,A], with D mapped by ServerUtils and unsupported
        // by the server. The result is [C, A, separator, B] with selectedCount 2.
        this.items.clear()

        val selectedRows: MutableList<ListRow> = ArrayList<ListRow>(defaults.size)
        for (m in defaults) {
            selectedRows.add(MpdMetaRow(m))
        }
        this.items.addAll(selectedRows)
        this.selectedCount = defaults.size

        val capabilities = this.server?.tagTypes

        this.items.add(SeparatorItem2())

        // Tags with a server mapping are hidden when the server reports them as unsupported.
        for (m in all) {
            if (!defaults.contains(m)) {
                // A tag is dropped only if it has a server mapping and the server's tag types are
                // known and reject it. Tags with no mapping are always kept, and with no server
                // every tag is kept.
                if (ServerUtils.findTagByName(m) != null && (capabilities != null && !capabilities.isTagTypeSupported(m))) {
                    continue
                }
                this.items.add(MpdMetaRow(m))
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
