/*
 * Shows the stored and network-discovered MPD servers in a sorted grid, and lets the user open
 * one, store a discovered one, or select and delete several in an action mode. The server list in
 * mServers is the source of truth: onStatusChanged rebuilds mServerItems from it while keeping the
 * unsaved discovered items, and the onItem callbacks patch single entries. Items hold live
 * connections. sortServerItems drops them whenever the list is rebuilt, the action mode opens or
 * the fragment stops, and refreshItemStates reopens them. onStart attaches the observer and starts
 * discovery, onStop undoes both, and selected ids survive recreation through the saved state and
 * pendingSelection.
 */
package app.ui2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import app.config.IntPreference
import androidx.appcompat.view.ActionMode as ActionMode2
import app.favorites.ActionClickListener
import app.favorites.AdapterObserver
import app.help.list.ItemsAdapter
import graphics.ColorMath
import app.ui4.UiUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.NumberFormat
import kotlinx.coroutines.launch
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.MpdStateListener
import software.pelvivia.android.mpd.server.ServerDiscovery
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerInfoListener
import software.pelvivia.android.mpd.server.ServerList

class ServersFragment : BasePaneFragment(), MpdStateListener {
    lateinit var mServers: ServerList
    lateinit var mAdapter: ItemsAdapter
    /**
     * Kept in order by ServerDiffCallback, which also forwards changes to mAdapter, so every add,
     * remove or update here redraws the grid.
     */
    lateinit var mServerItems: SortedList<ServerItem2>

    @JvmField val supportsSelection = true
    @JvmField val supportsDelete = true
    @JvmField var selectedPosition = -1

    /**
     * Gives access to prefs and keys, which are read for localMpdEnabled and confirmServerDelete.
     */
    val settings: IntPreference = MpdStandaloneApp.instance.playbackLoader

    var emptyView: View? = null
    var recyclerView: RecyclerView? = null
    var countView: TextView? = null
    var adapterObserver: AdapterObserver? = null
    var serverDiscovery: ServerDiscovery? = null
    // Ids handed to discovered, unsaved servers count down from -1 (ServerItem2.isNew).
    @JvmField var nextDiscoveredId = -1L
    var deleteDialog: AlertDialog? = null
    /**
     * Server ids to reselect at the next onStatusChanged. The array is consumed there once and
     * then cleared.
     */
    var pendingSelection: LongArray? = null

    override fun onPrepareActionMode(mode: ActionMode2, menu: Menu): Boolean {
        // Both counts are recomputed on each prepare, so the menu reflects the current selection
        // against the full item count.
        return ColorMath.updateSelectionMenu(menu, countSelectedServers(), mServerItems.size())
    }

    /**
     * Only items flagged isNew are stored. A server that is already saved returns without any
     * change, even when enabled is false.
     */
    fun setServerEnabled(serverItem: ServerItem2, enabled: Boolean) {
        if (!serverItem.isNew)
            return

        // Store a copy of the discovered server record
        mServers.connectServer(ServerInfo(serverItem.serverInfo), onStored {
            // The discovered item's own connection is closed once the stored copy exists. When
            // enabled, control moves on to openServer, which finishes the activity.
            serverItem.disconnect()
            if (enabled) openServer(it.id)
        }, callbacks?.actionBarState)
    }

    // Saves an item's changed server record (a rename); the list reports it back through
    // onItemUpdated.
    fun applyPending(serverItem: ServerItem2) {
        ServerList.refreshServer(mServers, serverItem.serverInfo)
    }

    /**
     * The server list reports a stored server through onServerAdded; a failed insert comes back
     * as onServerRemoved and runs nothing.
     */
    private fun onStored(block: (ServerInfo) -> Unit) = object : ServerInfoListener {
        override fun onServerAdded(info: ServerInfo) = block(info)
        override fun onServerRemoved(info: ServerInfo) {}
    }

    fun deleteSelectedServers() {
        // The items are collected first so that removing unsaved ones from the SortedList does not
        // shift the indexes of a scan still in progress.
        val selectedServers = getSelectedServers()
        // Batching merges the local removals into one adapter update, which is flushed by
        // endBatchedUpdates at the end.
        mServerItems.beginBatchedUpdates()

        val connected = ArrayList<Long>(selectedServers.size)
        for (serverItem in selectedServers) {
            // Unsaved items exist only in this list and are dropped right away. Stored ones are
            // removed by id through the server list instead.
            if (serverItem.isNew) {
                serverItem.disconnect()
                mServerItems.remove(serverItem)
            }
            else {
                connected.add(serverItem.serverInfo.id)
            }
        }
        val servers = mServers
        // The removal runs in the server list's own coroutine scope, so it can finish after the
        // fragment is gone. Items for stored servers stay visible until the list reports the
        // change.
        servers.scope.launch {
            servers.removeServer(connected)
        }
        mServerItems.endBatchedUpdates()
    }

    fun getSelectedServers(): ArrayList<ServerItem2> {
        val ret = ArrayList<ServerItem2>()
        var i = 0
        val n = mServerItems.size()
        // A linear scan in sorted order, so the result keeps the grid order.
        while (i < n) {
            val server = mServerItems[i]
            if (server.isSelected)
                ret.add(server)
            i++
        }

        return ret
    }

    fun countSelectedServers(): Int {
        var i = 0
        var ret = 0
        val n = mServerItems.size()
        while (i < n) {
            val selected = mServerItems[i].isSelected
            if (selected)
                ret++
            i++
        }
        return ret
    }

    fun onServerClicked(serverItem: ServerItem2): Boolean {
        val serverInfo = serverItem.serverInfo
        val serverId = serverInfo.id
        // While selecting, a tap only toggles the item and returns true. Every other path returns
        // false.
        if (isActionModeActive()) {
            serverItem.isSelected = !serverItem.isSelected
            return true
        }

        // A stored server is opened directly, with no copy and no dialog.
        if (!serverItem.isNew) {
            openServer(serverInfo.id)
            return false
        }

        // A discovered server whose display name matches no stored entry is saved as is and then
        // opened. Otherwise the user is asked for another name first.
        val other = mServers.findByName(serverInfo.getDisplayName())
        if (other == null) {
            mServers.connectServer(ServerInfo(serverInfo), onStored {
                serverItem.disconnect()
                openServer(it.id)
            }, null)
            return false
        }

        val context = requireContext()
        val oldName = other.name
        // The renamed copy is stored and the discovered item is disconnected, but the server is
        // not opened.
        val onRename: (String) -> Unit = { newName ->
            val editServer = ServerInfo(serverItem.serverInfo)
            editServer.name = newName
            mServers.connectServer(editServer, onStored { serverItem.disconnect() }, null)
        }

        val view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text_entry, null)
        val editText = view.findViewById<EditText>(R.id.text)
        val message = view.findViewById<TextView>(R.id.message)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editText.setText(oldName)
        editText.setHint(R.string.hint_mpd_server_name)
        editText.setSelectAllOnFocus(true)
        message.setText(R.string.msg_server_rename_dialog)
        message.visibility = View.VISIBLE

        val builder = MaterialAlertDialogBuilder(context, 0)
        builder.setTitle(R.string.title_server_rename_dialog)
        builder.setView(view)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            val value = editText.text.toString()
            // Blank input and an unchanged name are both ignored. For example, if "Kitchen" is
            // already stored and the user enters "Kitchen 2", a second entry is saved under that
            // name.
            if (value.isNotEmpty() && value != oldName)
                onRename(value)
        }
        builder.setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        dialog.show()
        return false
    }

    override fun onCreateActionMode(mode: ActionMode2, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.action_mode_delete_menu, menu)
        mode.menuInflater.inflate(R.menu.action_mode_selection_menu, menu)

        mode.setTitle(R.string.title_select_servers)
        // Disconnects every item for the length of the selection, as refreshItemStates expects.
        sortServerItems()
        FragmentHelper.clearPending()
        mAdapter.notifyDataSetChanged()
        return true
    }

    fun openServer(serverId: Long) {
        val activity = activity ?: return
        // With no caller waiting for a result, the browse activity is launched on top of a cleared
        // task. When started for a result, the id is returned under "server_id" instead. Either
        // way this activity finishes.
        if (activity.callingActivity == null) {
            val intent = Intent(activity.applicationContext, MpdBrowseActivity::class.java)
                .setAction(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("mafa:server_id", serverId)
                .putExtra("mafa:from_servers_activity", true)
            startActivity(intent)
        }
        else {
            val intent = Intent().putExtra("server_id", serverId)
            activity.setResult(Activity.RESULT_OK, intent)
        }
        activity.finish()
    }

    fun refreshItemStates() {
        // Items stay disconnected while selecting. onCreateActionMode disconnects them, and
        // onDestroyActionMode reconnects them.
        if (isActionModeActive())
            return

        val selector = MpdStandaloneApp.instance.selectorLoop
        // Reconnects every item on the app-wide selector loop, including items that are already
        // connected.
        for (i in 0 until mServerItems.size()) {
            mServerItems[i].connect(selector)
        }
    }

    override fun onStatusChanged(servers: ServerList) {
        // Rebuilding happens even while inactive, so the grid is current when the fragment becomes
        // active again.
        syncServerItems(servers)

        if (active) {
            refreshItemStates()
        }

        updateEmptyView(mAdapter.itemCount)

        // The pending ids are cleared before matching, so a saved selection is applied to only one
        // status update. Ids that no longer exist are silently skipped.
        pendingSelection?.let {
            pendingSelection = null
            for (i in 0 until mServerItems.size()) {
                val item = mServerItems[i]
                val serverId = item.serverInfo.id
                for (serverId2 in it) {
                    if (serverId2 == serverId) {
                        item.isSelected = true
                        break
                    }
                }
            }

            updateSelectionTitle(countSelectedServers())
        }

    }

    fun sortServerItems() {
        // Despite its name, this only disconnects every item and leaves the order unchanged.
        for (i in 0 until mServerItems.size()) mServerItems[i].disconnect()
    }

    fun updateEmptyView(serverCount: Int) {
        emptyView?.visibility = if (serverCount > 0) View.GONE else View.VISIBLE
    }

    fun ensureLocalServer() {
        val context = context ?: return
        val settings = settings
        // Turning off the preference also takes down the local MPD panel. The preference defaults
        // to true when unset.
        if (!settings.prefs.getBoolean(settings.keys.localMpdEnabled, true)) {
            LocalMpdFragment.removeLocalMpdFragment(childFragmentManager)
            return
        }

        val fm = childFragmentManager
        val existing = fm.findFragmentByTag("mafa:local_mpd_fragment")
        if (existing == null) {
            var ft = fm.beginTransaction()
            ft.add(R.id.servers_extras, LocalMpdFragment(), "mafa:local_mpd_fragment")
            ft.commit()
        }
        else if (existing.isRemoving || ! existing.isAdded) {
            val ft = fm.beginTransaction()
            ft.add(R.id.servers_extras, existing, "mafa:local_mpd_fragment")
            ft.commit()
        }


        // Figure out if the local instance already exists
        val existingServer = synchronized(mServers.servers) {
            mServers.servers.firstOrNull {
                it.host == "127.0.0.1" || it.host.equals("localhost", ignoreCase = true)
            }
        }
        if (existingServer != null) {
            return
        }

        // Is local mpd installed?
        val packageManager = context.packageManager
        val applicationInfo = if (packageManager != null) {
            try {
                // An exception, such as the package not being found, is treated as the app not
                // being installed.
                packageManager.getApplicationInfo("org.musicpd", 0)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        if (applicationInfo == null)
            return

        val defaultName = context.getString(R.string.local_mpd_default_name)
        val si = ServerInfo()
        si.host = "localhost"
        // 6600 is MPD's standard port. The entry is added only while no local host is stored and
        // the org.musicpd package is present.
        si.port = 6600
        si.name = defaultName
        mServers.connectServer(si, onStored { }, callbacks?.actionBarState)
    }

    fun syncServerItems(servers: ServerList) {
        mServerItems.beginBatchedUpdates()
        sortServerItems()

        val ret = ArrayList<ServerItem2>()

        // Take out the items that are not saved yet, remember them
        val items = mServerItems
        // The index is not advanced after a removal, because the next item slides into slot i.
        var i = 0
        while (i < items.size()) {
            val item = items[i]
            if (item.isNew) {
                ret.add(item)
                items.removeItemAt(i)
                continue
            }
            i++
        }

        // Stored servers always get fresh ServerItem2 objects, so the old items for them are
        // discarded and stay disconnected.
        mServerItems.replaceAll(servers.copyServers().map { ServerItem2(this, it) })

        ret.forEach {
            val si = it.serverInfo

            // Is there an existing item?
            var found: ServerItem2? = null
            for (j in 0 until mServerItems.size()) {
                val candidate = mServerItems[j]
                if (candidate.serverInfo.isSameHost(si)) {
                    found = candidate
                    break
                }
            }
            if (found == null) {
                mServerItems.add(it)
            }
            else {
                it.disconnect()
            }
        }

        mServerItems.endBatchedUpdates()
    }

    override fun onDestroyActionMode(mode: ActionMode2) {
        super.onDestroyActionMode(mode)
        for (i in 0 until mServerItems.size()) {
            val item = mServerItems[i]
            // Selection is cleared even while the fragment is being removed. Reconnecting and
            // redrawing happen only when it is still active.
            item.isSelected = false
        }
        if (active && !isRemoving) {
            refreshItemStates()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onItemAdded(serverInfo: ServerInfo) {
        var existing: ServerItem2? = null
        for (i in 0 until mServerItems.size()) {
            val item = mServerItems[i]
            if (item.serverInfo.id == serverInfo.id) {
                existing = item
                break
            }
        }

        // The item's own info is updated in place, and updateItemAt lets the SortedList move it if
        // its sort position changed. If the item is no longer in the list, nothing is done.
        existing?.let {
            val owner = it.owner
            val serverItems = owner.mServerItems
            val pos = serverItems.indexOf(it)
            if (pos == -1) {
                return
            }

            it.serverInfo.copyFrom(serverInfo)
            owner.mServerItems.updateItemAt(pos, it)
        }
    }

    override fun onItemRemoved(serverInfo: ServerInfo) {
        for (i in 0 until mServerItems.size()) {
            val item = mServerItems[i]
            if (item.serverInfo.id == serverInfo.id) {
                // The connection is closed before removal, because a removed item is never
                // reconnected. The loop stops after the first match since indexes shift.
                item.disconnect()
                mServerItems.removeItemAt(i)
                break
            }
        }
    }

    override fun onItemUpdated(serverInfo: ServerInfo) {
        // Each call adds a new item built from the given info and connects it at once.
        val item = ServerItem2(this, serverInfo)
        mServerItems.add(item)

        // Attempt to connect the item
        item.connect(MpdStandaloneApp.instance.selectorLoop)
    }

    override fun onActionItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_clear_selection -> {
                for (i in 0 until mServerItems.size()) {
                    mServerItems[i].isSelected = false
                }
                return true
            }

            R.id.action_select_all -> {
                for (i in 0 until mServerItems.size()) {
                    val item = mServerItems[i]
                    item.isSelected = true
                }
                return true
            }

            R.id.action_delete -> {
                val selection = getSelectedServers()
                // With an empty selection, or with confirmation turned off, the delete runs
                // immediately. Otherwise it waits for the dialog's confirm callback.
                if (!selection.isEmpty() && settings.prefs.getBoolean(settings.keys.confirmServerDelete, true)) {
                    val context = context ?: return true
                    val dialog = UiUtils.createConfirmDialog(context,
                        R.string.mpd_server_delete_confirmation_title, R.string.mpd_server_delete_confirmation_message,
                        R.string.menu_delete,
                        {
                            deleteSelectedServers()
                            finishActionMode()
                        },
                        {  },
                        { settings.prefs.edit().putBoolean(settings.keys.confirmServerDelete, false).apply() },
                        { settings.prefs.edit().putBoolean(settings.keys.confirmServerDelete, true).apply() },
                        )
                    // Only one confirmation dialog is kept, and onDestroyView dismisses it.
                    deleteDialog?.dismiss()
                    deleteDialog = dialog
                    dialog.show()
                    return true
                }

                deleteSelectedServers()
                finishActionMode()
                return true
            }

            else -> return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val settings = MpdStandaloneApp.instance.playbackLoader

        // Without a context, the lateinit fields below stay unset, and any later access to them
        // throws.
        val context = this.context ?: return
        val activity = activity

        activity?.addMenuProvider(MainMenuProvider(settings, this), this)

        mAdapter = ItemsAdapter(context, this)
        mServers = MpdStandaloneApp.instance.serverData
        // mServers.serverCount only sizes the list's initial capacity.
        mServerItems = SortedList<ServerItem2>(ServerItem2::class.java, ServerDiffCallback(mAdapter) as SortedList.Callback<ServerItem2>, mServers.serverCount)
        serverDiscovery = ServerDiscovery(context, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mpd_servers_fragment, container, false)
    }

    override fun onDestroy() {
        serverDiscovery?.let {
            it.release()
            serverDiscovery = null
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        deleteDialog?.let {
            it.dismiss()
            deleteDialog = null
        }

        // Ends selection before the adapter is detached, so onDestroyActionMode still has the
        // items to clear.
        finishActionMode()
        recyclerView?.adapter = null
        adapterObserver?.let {
            // Unregistering the observer keeps the adapter, which outlives the view, from holding
            // on to it.
            mAdapter.unregisterAdapterDataObserver(it)
            adapterObserver = null
        }

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the local entry and its panel follow the preference and whether
        // the package is installed.
        ensureLocalServer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("mafa:in_action_mode", isActionModeActive())
        val selection = getSelectedServers()
        val sel = LongArray(selection.size)
        var i = 0
        for (item in selection) {
            sel[i++] = item.serverInfo.id
        }
        // Selected ids are also kept in memory, so the selection comes back at the next status
        // update if this instance survives.
        pendingSelection = sel
        outState.putLongArray("mafa:selected_items", sel)
    }

    override fun onStop() {
        // Connections are dropped before the observer is detached. Nothing reconnects them until
        // onStatusChanged runs after the next onStart.
        sortServerItems()
        serverDiscovery?.let {
            it.stopDiscovery()
        }
        mServers.detachObserver(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Attaching runs in a coroutine tied to this lifecycle, so discovery starts only after the
        // observer is registered.
        lifecycleScope.launch {
            mServers.attachObserver(this@ServersFragment)
            serverDiscovery?.startDiscovery()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireContext()

        emptyView = view.findViewById(R.id.empty_list)
        recyclerView = view.findViewById<RecyclerView?>(R.id.list)?.apply {
            // The column count comes from a resource, so it can differ by screen configuration.
            layoutManager = GridLayoutManager(view.context, resources.getInteger(R.integer.servers_view_num_columns))
            adapter = mAdapter
        }
        updateEmptyView(mAdapter.itemCount)

        adapterObserver = AdapterObserver(3, this).also {
            mAdapter.registerAdapterDataObserver(it)
        }

        val clickListener = ActionClickListener(17, this)
        view.findViewById<View>(R.id.add_server).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.add_server_icon).setOnClickListener(clickListener)

        // A restored action mode picks up its selection only at the next onStatusChanged, once the
        // items have been rebuilt.
        if (savedInstanceState != null && savedInstanceState.getBoolean("mafa:in_action_mode")) {
            pendingSelection = savedInstanceState.getLongArray("mafa:selected_items")
            startActionMode()
        }
    }

    override fun onActionModeStarted(actionMode: ActionMode2) {
        updateSelectionTitle(countSelectedServers())
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0

        // Shows the number of servers in the count view, if there is one
        @JvmStatic
        fun updateCountView(fragment: ServersFragment) {
            val countView = fragment.countView ?: return
            // The count is formatted for the default locale, so 1234 shows as "1,234" in a US
            // English locale.
            countView.text = NumberFormat.getIntegerInstance().format(fragment.mAdapter.itemCount.toLong())
        }
    }

}
