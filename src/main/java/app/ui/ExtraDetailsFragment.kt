/*
 * Lets the user choose and order the extra detail tabs for the tag named by an MpdUri. Tags before
 * a separator are selected and the rest are offered. The selection starts from the app settings,
 * and the offered pool comes from the tag's singular meta. The pool is filtered by the tag types
 * of the server that owns the URI's object. State is saved as the URI without its query, the
 * ordered tag names and the selected count. The buttons use ExtraTabsClickListener with codes 0
 * and 1.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.db.server.MpdTag
import app.db.server.MpdUri
import app.db.server.MpdUris
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObjects
import software.pelvivia.android.mpd.server.MpdServer

/**
 * Dialog for choosing and ordering the extra detail tabs of a tag.
 *
 * Entries before the separator at position [selectedCount] are the selected
 * ones, the entries after it are the remaining available ones.
 */
class ExtraDetailsFragment : AppCompatDialogFragment() {
    /**
     * Both are assigned in onCreate only when a URI is found and mMpdMeta only when the URI has a
     * type. Reading them earlier or otherwise throws UninitializedPropertyAccessException.
     */
    lateinit var mMpdUri: MpdUri
    lateinit var mMpdMeta: MpdTag
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: SectionAdapter
    @JvmField var selectedCount: Int = 0
    @JvmField val items = ArrayList<ListItem>()

    /**
     * Resets the selection to the singular meta's types. Nothing happens when those types are
     * null.
     */
    fun refreshSubItems() {
        val relation = this.mMpdMeta.singularMeta().types
        if (relation != null) {
            val items = relation.toList()
            this.rebuildItems(items)

            mAdapter.notifyDataSetChanged()

            mRecyclerView.scrollToPosition(0)
        }
    }

    fun rebuildItems(tabs: List<MpdTag>) {
        MpdStandaloneApp.appSettings()
        val matte = this.mMpdMeta.singularMeta()
        // The server comes from the object the URI resolves to. With no object or no server, list
        // stays null.
        val info = MpdObjects.findObjectByUri(this.mMpdUri)
        var server: MpdServer? = null
        if (info != null) {
            server = info.getServer()
        }

        val list = if (server != null) server.tagTypes else null
        this.items.clear()

        val listItems: MutableList<ListItem> = ArrayList(tabs.size)
        val tabIterator = tabs.iterator()

        while (tabIterator.hasNext()) {
            listItems.add(
                MpdMetaItem(tabIterator.next())
            )
        }

        this.items.addAll(listItems)

        // The separator index equals the number of selected tabs.
        this.selectedCount = tabs.size

        this.items.add(SeparatorItem())

        val allTabs = matte.sourceTypes
        if (allTabs != null) {
            val sourceIterator = allTabs.iterator()

            while (sourceIterator.hasNext()) {
                val meta = sourceIterator.next()

                // Only tags the connected server supports are offered
                if (meta != this.mMpdMeta && !tabs.contains(meta) && list != null && list.isTagTypeSupported(meta)) {
                    this.items.add(MpdMetaItem(meta))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.mAdapter = SectionAdapter(this)

        var uriStr: String? = null
        var newUri: MpdUri? = null
        var orderedTags: MutableList<MpdTag>? = null
        // This local shadows the field and is copied into it only on the restore path.
        var selectedCount = DEFAULT_INDEX

        if (savedInstanceState != null) {
            // The saved URI takes priority, and the arguments are read only when none was saved.
            val savedUri = savedInstanceState.getString("mpd_uri")
            newUri = if (savedUri != null) MpdUri(savedUri) else null
            val names = savedInstanceState.getStringArray("ordered_items")
            if (names != null) {
                orderedTags = ArrayList(names.size)
                for (name in names) {
                    orderedTags.add(MpdTag.valueOf(name))
                }
            }
            // A missing count reads as 1.
            selectedCount = savedInstanceState.getInt("selected_count", 1)
        }

        if (newUri == null) {
            val args = this.getArguments()
            if (args != null) {
                uriStr = args.getString("mpd_uri")
                if (uriStr != null) {
                    newUri = MpdUri(uriStr)
                }
            }
        }

        if (newUri != null) {
            val parsed = newUri.type
            if (parsed != null) {
                this.mMpdMeta = parsed
            }
        }

        if (newUri != null) {
            this.mMpdUri = newUri
        }

        // On a first start the selection comes from the settings for this tag, and the pool is
        // filtered in rebuildItems.
        if (orderedTags == null) {
            val settings = MpdStandaloneApp.appSettings()
            this.rebuildItems(settings.getExtraTabsFor(this.mMpdMeta) as List<MpdTag>)
            return
        }

        this.items.clear()

        val listItems: MutableList<ListItem> = ArrayList(orderedTags.size)
        val tagIterator = orderedTags.iterator()

        while (tagIterator.hasNext()) {
            listItems.add(
                MpdMetaItem(tagIterator.next())
            )
        }

        this.items.addAll(listItems)
        // The saved order was taken from items, so it is already filtered and the separator goes
        // back at the saved count.
        this.items.add(selectedCount, SeparatorItem())
        this.selectedCount = selectedCount
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The URI is stored without its query, and onCreate rebuilds an MpdUri from that stripped
        // string.
        outState.putString("mpd_uri", MpdUris.stripQuery(this.mMpdUri.uri))

        val enabled: MutableList<MpdTag> = ArrayList()
        val itemIterator = this.items.iterator()

        while (itemIterator.hasNext()) {
            val item = itemIterator.next()

            // Only tag rows contribute, so the separator's position survives only through
            // selected_count.
            val tag = if (item is MpdMetaItem)
                item.meta
            else
                null

            if (tag != null) {
                enabled.add(tag)
            }
        }

        val names: MutableList<String> = ArrayList(enabled.size)
        val tagIterator = enabled.iterator()

        while (tagIterator.hasNext()) {
            names.add(tagIterator.next().name)
        }

        outState.putStringArray("ordered_items", names.toTypedArray())
        outState.putInt("selected_count", this.selectedCount)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = this.requireContext()
        val view = this.getLayoutInflater().inflate(R.layout.extra_details_selection_fragment, null)

        this.mRecyclerView = view as RecyclerView
        this.mRecyclerView.setAdapter(this.mAdapter)

        val callback = ListDragCallback(this, this.requireContext())

        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(this.mRecyclerView)

        val builder = MaterialAlertDialogBuilder(ctx, 0)
        builder.setView(view)
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(android.R.string.ok, ExtraTabsClickListener(this, 0))
        builder.setNeutralButton(R.string.extra_tabs_reset, ExtraTabsClickListener(this, 1))

        // The title is formatted with the singular tag's title string.
        builder.setTitle(this.getString(R.string.extra_details_selection_title,
            this.getString(this.mMpdMeta.singularMeta().titleRes)
        ))

        val dialog: Dialog = builder.create()

        // Code 1 tells this dialog apart from the base class, which passes 0.
        dialog.setOnShowListener(DialogShowListener(1, dialog, this))

        val window = dialog.window
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.6f)
        }

        return dialog
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
