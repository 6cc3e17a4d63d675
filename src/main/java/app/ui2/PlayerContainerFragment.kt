/*
 * Hosts one of two child panes in player_container: mFull, built on the player metadata, or mList,
 * built on the play queue, chosen by the albumsFullCover preference. refreshPane swaps the child
 * fragment, and when the pane changes it also detaches the partition sheet and reapplies the theme
 * and system bar appearance. It then calls syncSheetWithConnection, which attaches, refreshes or
 * drops the PartitionMenuController and forces updateTitle. updateTitle puts the connection's
 * partition name either in the sheet or in the action bar. The panes are built in onCreate, so
 * nothing may reach them earlier, and most BrowserCallbacks methods just forward to callbacks.
 */
package app.ui2

import app.favorites.FragmentMenuProvider
import actions.ActionContext
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import widget.WidgetHelpers
import software.pelvivia.android.mpd.panes.PaneStateful
import app.observers.PartitionMenuController
import app.backup.DeferredAction
import app.status.AppStatusManager
import app.status.StatusMessageType
import app.theme.ui.AppTheme
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.Player
import software.pelvivia.android.mpd.data.PlayerQueue
import software.pelvivia.android.mpd.panes.MpdContentPane
import software.pelvivia.android.mpd.server.ServerStatus
import app.config.ListenerList
import app.db.server.MpdUris

class PlayerContainerFragment() : MpdObjectFragment(), BrowserCallbacks {
    val settings = WidgetHelpers.client()
    /**
     * Holds the two preference listeners added in onViewCreated; onDestroyView clears them.
     */
    val subscriptions = ListenerList()
    /**
     * Assigned in onCreate; getMenuConfig, isCurrentFragment and refreshPane compare against mFull
     * and mList by identity.
     */
    lateinit var mFull: MpdContentPane
    lateinit var mList: MpdContentPane
    var playerSheet: PartitionMenuController? = null

    /**
     * Null until the first refreshPane and again after onDestroyView, so the next refreshPane
     * always counts as a pane change.
     */
    var currentPane: MpdContentPane? = null
    var lastTitle: String? = null
    /**
     * Set by syncSheetWithConnection so updateTitle rewrites the title even when it equals
     * lastTitle.
     */
    private var titleDirty = false

    override fun canSelectItems(): Boolean {
        // Items can be selected only while the list pane is the one chosen.
        return !settings.prefs.getBoolean(settings.keys.albumsFullCover, false)
    }

    override fun onCancel() {
        callbacks.onCancel()
    }

    override fun getMenuConfig(): AppTheme? =
        if (currentPane === mFull) AppTheme.Dark else null

    override fun onBackPressed() {
        callbacks.onBackPressed()
    }

    override fun isCurrentFragment(): Boolean =
        currentPane === mList

    override fun onRefresh() {
        callbacks.onRefresh()
    }

    fun syncSheetWithConnection() {
        // With no action bar host or activity this returns before setting titleDirty, so the title
        // is left untouched.
        val browser = actionBarHost ?: return
        val activity = paneActivity ?: return
        val conn = connection
        // The sheet is dropped only when alwaysShowSheet is off and there is no connection with
        // partitions; in every other case an existing sheet gets fresh click listeners or a new
        // one is attached.
        if (!settings.prefs.getBoolean(settings.keys.alwaysShowSheet, true) &&
            (conn == null || !conn.hasPartitions())
        ) {
            playerSheet?.detach()
            playerSheet = null
        } else {
            val sheet = playerSheet
            if (sheet == null) {
                val newSheet = PartitionMenuController(activity as ActionContext, WidgetHelpers.getFavorites())
                newSheet.attach(activity, browser, mpdObject, true)
                playerSheet = newSheet
            } else {
                sheet.refreshClickListeners()
            }
        }
        titleDirty = true
        updateTitle()
    }

    fun refreshPane() {
        val view = getView() ?: return
        val displayAlbums = settings.prefs.getBoolean(settings.keys.albumsFullCover, false)
        val intendedPane = if (displayAlbums) mFull else mList
        // The child is swapped only while the fragment is active and the layout holds the
        // container; the pane state below is updated either way.
        if (active && view.findViewById<View?>(R.id.player_container) != null) {
            val trx = childFragmentManager
            var target = trx.findFragmentByTag(intendedPane.key)
            try {
                val fragmentTransaction = trx.beginTransaction()
                fragmentTransaction.setReorderingAllowed(true)
                // An existing fragment under the pane key is reused; a new one is built by
                // reflection with the pane's bundle and only then gets the fade animations.
                if (target == null || target.isRemoving) {
                    target = intendedPane.fragmentClass.getDeclaredConstructor().newInstance() as Fragment
                    target.setArguments(intendedPane.createBundle())
                    fragmentTransaction.setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        R.anim.null_animation,
                        R.anim.null_animation,
                    )
                }
                if (target != null) {
                    fragmentTransaction.replace(
                        R.id.player_container, target as Fragment,
                        intendedPane.key
                    )
                    // commitNow runs the transaction at once, so the child is in place before the
                    // theme and sheet are changed below.
                    fragmentTransaction.commitNow()
                    // (target as PaneStateful).refreshState(): no pane declares it; commitNow has started the pane.
                }
            } catch (e: Exception) {
                Log.e("x3", "failed to replace player fragment: " + intendedPane.fragmentClass, e)
                val fragView = getView()
                // On failure the error is logged and a DeferredAction with code 13 is posted to
                // the view's message queue.
                fragView?.post(DeferredAction(13, this))
            }
        }

        // The mini player is set expanded exactly when the list pane is chosen.
        val fullscreen = !displayAlbums
        val host = paneActivity
        host?.setMiniPlayerExpanded(fullscreen)
        if (currentPane !== intendedPane) {
            // Moving to or from mFull detaches the sheet; from null to mList keeps it, and
            // syncSheetWithConnection below may attach a new one.
            if (intendedPane === mFull) {
                playerSheet?.detach()
                playerSheet = null
            } else if (currentPane === mFull) {
                playerSheet?.detach()
                playerSheet = null
            }

            currentPane = intendedPane
            val activity = paneActivity
            if (activity != null) {
                activity.applyTheme(menuConfig)
                val window = activity.window
                val controller = WindowCompat.getInsetsController(window, activity.window.decorView)
                val context = settings.appTheme
                // Light status and navigation bars both follow the theme's lightStatusBars flag,
                // and are forced off for the mFull pane.
                controller.isAppearanceLightStatusBars = currentPane !== mFull && context.lightStatusBars
                controller.isAppearanceLightNavigationBars = currentPane !== mFull && context.lightStatusBars
            }
        }

        syncSheetWithConnection()
    }

    override fun onTabSelected(index: Int) {
        callbacks.onTabSelected(index)
    }

    fun updateTitle() {
        val conn = connection
        // The title is the partition name only when the connection has partitions; otherwise it is
        // null.
        val title: String? = if (conn != null && conn.hasPartitions())
            conn.serverStats.partitionName()
        else null
        // TextUtils.equals treats two nulls as equal, so repeating a null title does nothing
        // unless the sheet was just synced.
        if (titleDirty || !TextUtils.equals(lastTitle, title)) {
            titleDirty = false
            lastTitle = title
            val conn1 = connection
            // The title goes to the sheet when alwaysShowSheet is on or partitions exist, matching
            // when syncSheetWithConnection keeps a sheet.
            if (settings.prefs.getBoolean(settings.keys.alwaysShowSheet, true) ||
                (conn1 != null && conn1.hasPartitions())
            ) {
                val sheet = playerSheet
                if (sheet != null) {
                    val shown = lastTitle
                    val titleView = sheet.customView?.findViewById<TextView>(R.id.title)
                    if (titleView != null) {
                        titleView.text = shown
                        // A null or empty partition name hides the title view instead of leaving
                        // blank space.
                        titleView.visibility = if (!shown.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                }
            } else {
                // Otherwise any sheet title is cleared and hidden, and the action bar shows the
                // title, which may be null.
                if (playerSheet != null) {
                    val sizer = playerSheet?.customView?.findViewById<TextView>(R.id.title)
                    if (sizer != null) {
                        sizer.text = null
                        sizer.visibility = View.GONE
                    }
                }
                val browser = actionBarHost
                browser?.setTitle(lastTitle)
            }
        }
    }

    override fun showMessage(type: StatusMessageType, message: String) {
        callbacks.showMessage(type, message)
    }

    override fun showFormatted(type: StatusMessageType, resId: Int, vararg arguments: Any) {
        callbacks.showFormatted(type, resId, *arguments)
    }

    override fun hideKeyboard() {
        callbacks.hideKeyboard()
    }

    override fun getActionBarState(): AppStatusManager? =
        callbacks.actionBarState

    override fun addCallback(callback: ActionCallback) {
        callbacks.addCallback(callback)
    }

    override fun onConnected() {
        val sheet = playerSheet
        // A new connection only refreshes the sheet's click listeners; it does not rebuild the
        // sheet.
        sheet?.refreshClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mFull = MpdContentPane(
            MpdUris.metaUri(
                serverId,
                Player.getMeta(),
            )
        )
        mList = MpdContentPane(MpdUris.metaUri(serverId, PlayerQueue.meta))

        // Passing this fragment as lifecycle owner ties the menu provider to the fragment's
        // lifecycle.
        activity?.addMenuProvider(FragmentMenuProvider(this, 12), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.player_container, container, false)
    }

    override fun onDestroyView() {
        // currentPane is reset after the sheet is detached so a recreated view reapplies theme and
        // sheet on its next refreshPane.
        subscriptions.clearListeners()
        playerSheet?.detach()
        playerSheet = null
        currentPane = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Each start rechecks the preference, so a pane change made while stopped is applied here.
        refreshPane()
    }

    override fun onStatusUpdate(status: ServerStatus) {
        // Every status update calls updateTitle, which does nothing unless the partition name
        // changed or titleDirty is set.
        updateTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One ListenerCallback per preference, with modes 0 and 1, both registered in
        // subscriptions.
        subscriptions.addListeners(
            settings.createPreference(settings.keys.albumsFullCover, ListenerCallback(this, 0)),
            settings.createPreference(
                settings.keys.alwaysShowSheet,
                ListenerCallback(
                    this,
                    1,
                )
            ),
        )
    }

    override fun removeCallback(callback: ActionCallback) {
        callbacks.removeCallback(callback)
    }

    override fun showSoftKeyboard(view: View) {
        callbacks.showSoftKeyboard(view)
    }

    override fun onActionModeFinished() {
        // Forwarded only when the current child fragment implements ActionModeFragment; otherwise
        // nothing happens.
        val frag = getChildFragmentManager().findFragmentById(R.id.player_container)
        (frag as? ActionModeFragment)?.onActionModeFinished()
    }

    companion object {
        const val PANE_NONE = 0
    }
}
