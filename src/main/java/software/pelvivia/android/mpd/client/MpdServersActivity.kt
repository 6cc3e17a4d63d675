/*
 * Hosts the server list and server editing panes. onCreate sets the layout before the base
 * onCreate, then applies insets to the content pane. onPostCreate opens the first pane: the back
 * stack's top if present, otherwise new-server, edit-server or default content chosen from intent
 * extras. goHome finishes the activity once at most one pane remains.
 */
package software.pelvivia.android.mpd.client

import android.app.Activity
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.View

import app.ui2.ActionModeFragment
import app.ui4.InsetRuleSets
import app.ui4.TableLogKt

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.panes.BasePanesActivity
import software.pelvivia.android.mpd.panes.MpdPanesContent
import software.pelvivia.android.mpd.panes.PaneLayouts
import software.pelvivia.android.mpd.panes.ServersContentType

class MpdServersActivity: BasePanesActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setupEdgeToEdge()

        setContentView(R.layout.activity_servers_single)
        super.onCreate(savedInstanceState)

        findViewById<View?>(R.id.content_pane)?.let {
            TableLogKt.applyInsets(
                it,
                InsetRuleSets.PADDING,
                InsetRuleSets.NONE,
                InsetRuleSets.PADDING,
                InsetRuleSets.PADDING
            )
        }
    }

    /**
     * With one pane or none left, the activity finishes; RESULT_CANCELED is set only when it was
     * started for a result.
     */
    override fun goHome(): Boolean = if (backStack.items.size > 1) {
        super.goHome()
    } else {
        if (callingActivity != null) {
            setResult(RESULT_CANCELED)
        }
        finish()
        true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val intent = getIntent()
        var actionNew = false
        var actionInfo = false
        var serverId = 0L
        var focusId = 0
        intent?.run {
            actionNew = getBooleanExtra("action_new", false)
            actionInfo = getBooleanExtra("action_info", false)
            serverId = getLongExtra("server_id", 0L)
            focusId = getIntExtra("edit_focus_view", 0)
        }

        // A restored back stack overrides the extras. action_new wins over action_info, and edit
        // also needs a nonzero server_id, so an id of 0 falls through to the default content.
        backStack.items.run { if (empty()) null else peek() as MpdPanesContent }.let {
            it ?: if (actionNew) {
                PaneLayouts.createMainContent(ServersContentType.New, 0L, 0)
            } else if (actionInfo && serverId != 0L) {
                PaneLayouts.createMainContent(ServersContentType.Edit, serverId, focusId)
            } else {
                PaneLayouts.createDefaultContent(
                    (paneManager.availablePanes as SparseBooleanArray).get(R.id.nav_pane)
                )
            }
        }.let {
            // openPane runs between a raise and a lowering of the action mode count, so the count
            // returns to its earlier value.
            ActionModeFragment.adjustActionModeCount(true)
            openPane(it, true)
            ActionModeFragment.adjustActionModeCount(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    companion object {
        const val initialResultCode = Activity.RESULT_CANCELED
    }
}
