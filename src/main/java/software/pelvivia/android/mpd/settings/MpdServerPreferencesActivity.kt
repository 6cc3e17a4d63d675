/*
 * Shows the preferences screen for one MPD server, whose id arrives as the "mpd_server_id" intent
 * extra. The screen is labelled with the server's name and hosts a ServerPrefsFragment given the
 * same id. Without an id, the activity closes at once.
 */
package software.pelvivia.android.mpd.settings

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import widget.WidgetHelpers
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import app.ui2.BaseActivity
import app.ui2.ServerPrefsFragment
import app.ui4.InsetRuleSets
import app.ui4.applyInsets

class MpdServerPreferencesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setupEdgeToEdge()
        // A missing intent and a missing extra both yield INITIAL_VALUE, which is 0.
        val mpdServerId =
            intent?.getLongExtra(
                "mpd_server_id",
                INITIAL_VALUE.toLong(),
            ) ?: INITIAL_VALUE.toLong()
        // Back closes this screen
        onBackPressedDispatcher.addCallback { finish() }
        setTitle(R.string.title_mpd_server_preferences_activity)
        setContentView(R.layout.mpd_server_preferences_activity)
        super.onCreate(savedInstanceState)
        // 0 is treated as no server, so the screen finishes right after super.onCreate instead of
        // showing an empty form.
        if (mpdServerId == 0L) {
            finish()
            return
        }
        findViewById<TextView>(R.id.server_name)?.also { view ->
            val app: MpdStandaloneApp = MpdStandaloneApp.instance
            val serverConnection = WidgetHelpers.getServerConnection()
            // When no connection is known for the id, the name label is hidden rather than left
            // blank.
            when (val server1 = serverConnection.getConnection(mpdServerId)) {
                null -> view.visibility = View.GONE
                else -> view.text = server1.serverInfo.name
            }
            // Side padding follows the system insets, so the label clears the edge-to-edge bars.
            view.applyInsets(
                left = InsetRuleSets.PADDING,
                right = InsetRuleSets.PADDING,
            )
        }
        findViewById<ViewGroup>(R.id.content_pane)?.also { view ->
            view.applyInsets(
                left = InsetRuleSets.PADDING,
                right = InsetRuleSets.PADDING,
                bottom = InsetRuleSets.PADDING,
            )
        }
        val fragmentManager = supportFragmentManager
        @Suppress("VariableNaming") val TAG = "server_preferences"
        // Adding the fragment only when none has this tag keeps a fragment restored after
        // recreation from being duplicated.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            val f = ServerPrefsFragment()
            val arguments =
                Bundle().also { it.putLong("mpd_server_id", mpdServerId) }
            f.setArguments(arguments)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.content_pane, f, TAG)
            transaction.commit()
        }
    }

    /**
     * Up navigation finishes the screen, the same as the back callback.
     */
    override fun goHome(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val INITIAL_VALUE = 0
    }
}
