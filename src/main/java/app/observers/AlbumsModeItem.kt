/*
 * Drives the album grouping picker shown in the action bar. attach checks the item, installs a
 * spinner-like custom view, registers serverListener on the item's server and subscribes to the
 * sort and album group-by-tag preferences. Those subscriptions call refreshLabels, which keeps the
 * title, the displayed grouping and the GroupMenuAdapter selection in step with the stored
 * preferences. The mode dialog's DialogHolder can be rebuilt from a bundle written by saveState.
 * detach undoes the registration, the subscriptions and the dialog before delegating to the base
 * class.
 */
package app.observers

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.adapter.GroupMenuAdapter
import app.config.AlbumsGroupMode
import app.config.IntPreference
import app.config.PrefSubscription
import app.favorites.ActionClickListener
import androidx.appcompat.app.ActionBar
import dialogs.DialogHolder
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.Albums
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.server.MpdServer
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.ServerCapabilities
import widget.WidgetHelpers

class AlbumsModeItem : ActionBarPlugin() {

    /**
     * Filled when the object is created so currentGrouping has a preference source before attach;
     * attach then reassigns it.
     */
    var prefs: IntPreference = WidgetHelpers.getClient()
    var server: MpdServer? = null
    @JvmField
    var albumsConfig: ServerCapabilities? = null
    @JvmField
    var adapter: GroupMenuAdapter? = null
    var spinnerView: View? = null
    /**
     * True only between the addObserver call in attach and the matching removal in detach, so the
     * observer is not removed twice.
     */
    var listening = false
    var modeDialog: DialogHolder? = null

    val serverListener = ServerEventListener(this)
    var sortBinding: PrefSubscription? = null
    var groupBinding: PrefSubscription? = null

    override fun detach() {
        if (listening) {
            server?.removeObserver(serverListener)
            listening = false
        }
        server = null
        sortBinding?.unsubscribe()
        sortBinding = null
        groupBinding?.unsubscribe()
        groupBinding = null
        // The dialog registered its own listener on its own server, so that listener is removed
        // separately from serverListener before the dialog is dismissed and dropped.
        modeDialog?.let { holder ->
            holder.server.removeObserver(holder.serverListener)
            holder.dialog?.let {
                it.dismiss()
                holder.dialog = null
            }
            modeDialog = null
        }
        super.detach()
    }

    override fun restoreState(bundle: Bundle) {
        bundle.getBundle("mafa:albums_mode_dialog_state")?.let(::restoreDialogState)
    }

    /**
     * Writes the dialog state only while the dialog is on screen; a hidden or absent dialog leaves
     * the bundle untouched, so restoreState then finds nothing under the key.
     */
    override fun saveState(bundle: Bundle) {
        modeDialog?.let { holder ->
            val dialog = holder.dialog ?: return@let
            if (dialog.isShowing) {
                bundle.putBundle("mafa:albums_mode_dialog_state", dialog.onSaveInstanceState())
            }
        }
    }

    override fun attach(
        context: Context,
        actionBar: ActionBar,
        item: MpdObject?,
        hideMenuButton: Boolean
    ): Boolean {
        // Items without a server, or whose uri has inner content, get no picker, and attach
        // reports false for them.
        if (item == null || item.server == null || item.uri.hasInner) return false
        // Always use the spinner-style layout for the albums mode picker.
        actionBar.setCustomView(R.layout.action_bar_spinner_like)
        val view = actionBar.customView ?: return false
        // super.attach runs after the item is checked, and hideMenuButton is always forced to
        // true.
        if (!super.attach(context, actionBar, item, true)) return false

        val server = item.server
        if (server == null || item.uri.hasInner) return false

        spinnerView = view
        val prefs = WidgetHelpers.getClient()
        val albumsConfig = server.tagTypes
        // Registered before the adapter and subscriptions are built; detach uses listening to know
        // whether this registration happened.
        server.addObserver(serverListener)
        listening = true
        this.server = server
        this.albumsConfig = albumsConfig
        this.prefs = prefs
        adapter = GroupMenuAdapter(
            context, prefs, server,
            currentGrouping(),
            albumsConfig.getGroupByTag(MpdTag.album),
            prefs.getAlbumsSortOrder()
        ).also { adapterValue ->
            adapterValue.selectedGroupMode = currentGrouping()
            adapterValue.notifyDataSetChanged()
            adapterValue.selectedTag = albumsConfig.getGroupByTag(MpdTag.album)
            adapterValue.notifyDataSetChanged()
        }

        // Track the sort and group-by-tag preferences.
        sortBinding = prefs.subscribe(prefs.keys.sortModeKey) { refreshLabels() }
        groupBinding = prefs.subscribe(prefs.getTagKey(MpdTag.album, R.string.prefs_key_group_by_tag)) {
            refreshLabels()
        }
        // Called once directly so the labels show the current preferences without waiting for a
        // change notification.
        refreshLabels()
        view.setOnClickListener(ActionClickListener(6, this))
        return true
    }

    fun currentGrouping(): AlbumsGroupMode {
        // Falls back to ByTitle when attach has not yet stored albumsConfig or when
        // resolveAlbumSort yields null.
        return albumsConfig?.resolveAlbumSort(prefs.albumsGroupMode) ?: AlbumsGroupMode.ByTitle
    }

    fun refreshLabels() {
        // Returns early until attach has stored the custom view, so preference callbacks that
        // arrive before then are ignored.
        val view = spinnerView ?: return
        val titleView = view.findViewById<TextView>(R.id.title)
        val valueView = view.findViewById<TextView>(R.id.value)
        titleView.setText(Albums.META.listTitleRes)
        val grouping = currentGrouping()
        valueView.setText(context!!.getString(grouping.titleRes))
        adapter?.let {
            it.selectedGroupMode = grouping
            it.notifyDataSetChanged()
        }
    }

    /**
     * Leaves modeDialog unset when the plugin has no context or no server status; otherwise it
     * resyncs the adapter selection and rebuilds the dialog holder from the saved bundle.
     */
    fun restoreDialogState(bundle: Bundle) {
        val dialogContext = context ?: return
        val server = serverStatus?.server ?: return
        adapter?.let {
            it.selectedGroupMode = currentGrouping()
            it.notifyDataSetChanged()
            it.selectedTag = albumsConfig?.getGroupByTag(MpdTag.album)
            it.notifyDataSetChanged()
        }
        modeDialog = DialogHolder(dialogContext, server)
        modeDialog!!.restore(bundle)
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
