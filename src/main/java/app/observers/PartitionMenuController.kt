/*
 * Turns the action bar title into an entry point for quick links and partition switching on the
 * server of the shown object. attach installs a custom title view, stores the server and its id,
 * and subscribes to two preferences so that refreshClickListeners reruns whenever either changes.
 * refreshClickListeners decides per call whether a tap opens a QuickLinksPopup or the partition
 * chooser, and whether a long press does anything. detach releases both subscriptions and resets
 * any open popup. showPartitionDialog lists the server's partitions and switches to the one
 * picked.
 */
package app.observers

import actions.ActionContext
import app.config.AppSettings
import app.config.PrefSubscription
import app.favorites.FavoritesRepository
import app.ui.BindingRegistry
import androidx.appcompat.app.ActionBar
import app.util3.AppUtils as AppUtils3
import app.partitions.PartitionSpinnerAdapter
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.server.MpdServer
import androidx.appcompat.view.ContextThemeWrapper
import actions.DialogClickListener
import software.pelvivia.android.mpd.server.Command

class PartitionMenuController(@JvmField val actionContext: ActionContext, val favoritesManager: FavoritesRepository) : ActionBarPlugin() {
    /**
     * Stays INVALID_ID until attach copies the id from the shown object.
     */
    @JvmField
    var serverId = INVALID_ID.toLong()
    private var mTitlePrefSubscription: PrefSubscription? = null
    private var mPref: PrefSubscription? = null
    @JvmField
    var server: MpdServer? = null
    private var mSubTitle: TextView? = null
    @JvmField
    var quickLinks: QuickLinksPopup? = null
    val settings: AppSettings = MpdStandaloneApp.client
    private val mPrefSubscriptions = BindingRegistry()

    override fun detach() {
        if (quickLinks != null) {
            // Resets the popup's state before dropping the reference.
            quickLinks!!.state = 0
        }
        quickLinks = null
        if (mTitlePrefSubscription != null) {
            mTitlePrefSubscription!!.unsubscribe()
        }
        mTitlePrefSubscription = null
        if (mPref != null) {
            mPref!!.unsubscribe()
        }
        mPref = null
        mPrefSubscriptions.clear()
        super.detach()
    }

    override fun attach(context: Context, actionBar: ActionBar, data: MpdObject?, restore: Boolean): Boolean {
        if (data == null) {
            // Without an object, or an object with no server, nothing is installed.
            return false
        }
        val server = data.server ?: return false
        this.server = server
        actionBar.setCustomView(R.layout.action_bar_title)
        val v = actionBar.customView
        if (v == null || !super.attach(context, actionBar, data, true)) {
            // Removes the just-set title view again so a failed attach leaves no half-built bar.
            actionBar.setCustomView(null as View?)
            return false
        }

        val actionBarContext = actionBar.themedContext

        val theme = AppUtils3.getThemeResourceId(actionBarContext, R.attr.appToolbarPopupTheme)
        val wrapper = ContextThemeWrapper(actionBarContext, theme)
        serverId = data.serverId
        val titleView = v.findViewById<TextView>(R.id.title)
        if (titleView != null) {
            titleView.setText(data.getdMeta().titleRes)
        }
        mSubTitle = v.findViewById(R.id.sub_title)
        if (mSubTitle != null) {
            val text = mSubTitle!!.text
            // The subtitle is hidden while it has no text, so the title gets the full height.
            mSubTitle!!.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        }

        // Either preference changing rewires the tap handlers without reattaching.
        mTitlePrefSubscription = settings.createPreference(
            settings.keys.partitionMenuKey)
        { refreshClickListeners() }

        mPref = settings.createPreference(
            settings.keys.serverSelectKey)
        { refreshClickListeners() }

        refreshClickListeners()
        return true
    }

    fun showPartitionDialog() {
        val context = actionContext.context
        val builder = AlertDialog.Builder(context, 0)
        val default = PartitionSpinnerAdapter.DEFAULT_FLAG
        val adapter = PartitionSpinnerAdapter(server, R.layout.select_dialog_singlechoice_material)
        // The listener is added when the dialog shows and removed when it is dismissed, so the
        // server only notifies it while the dialog is open.
        val listener = ServerEventListener2(adapter)
        builder.setTitle(context.getString(R.string.title_select_partition))
        builder.setAdapter(adapter) { dialog, which ->
            val item = adapter.getItem(which) as Command.PartitionInfo?
            server!!.switchToPartition(item!!.name)
            dialog.dismiss()
        }
        builder.setOnDismissListener {
            server!!.removeObserver(listener)
        }
        builder.setNeutralButton(R.string.action_title_manage_partitions, DialogClickListener(3, this, context))
        val dlg = builder.create()
        dlg.setOnShowListener {
            server!!.addObserver(listener)
        }

        actionContext.showDialog(dlg)
        dlg.show()
    }

    fun refreshClickListeners() {
        val hasPartitions = if (server == null) false else server!!.hasPartitions()
        val partitionItems = MpdStandaloneApp.client.isPartitionsEnabled


        val hasPartitionManagerCommands =
            if (server == null) false else server!!.isCommandAccessible("listpartitions")

        customView

        val hasConnectedPartitionPlayers =
            if (server == null) false else server!!.hasPartitions()

        // Without an installed title view there is nothing to wire.
        val v = customView ?: return
        // The quick-links preference defaults to on: a tap then opens the popup, and a long press
        // opens the partition chooser only when the server has partitions.
        if (settings.prefs.getBoolean(settings.keys.partitionMenuKey, true)) {
            v.setOnClickListener { anchor ->
                // The popup shows itself at the anchor as it is built.
                quickLinks = QuickLinksPopup(actionContext.context, actionContext, serverId, this, anchor)
            }
            if (hasPartitions) {
                v.setOnLongClickListener {
                    showPartitionDialog()
                    true
                }
            } else {
                v.setOnLongClickListener(null)
            }
        } else if (hasPartitions) {
            // With quick links off, a tap opens the chooser if partitions exist; otherwise both
            // listeners are cleared so the title does nothing.
            v.setOnClickListener { showPartitionDialog() }
        } else {
            v.setOnClickListener(null)
            v.setOnLongClickListener(null)
        }
    }

    companion object {
        /**
         * Marks that no server id has been taken from an object yet.
         */
        const val INVALID_ID = 0

    }
}
