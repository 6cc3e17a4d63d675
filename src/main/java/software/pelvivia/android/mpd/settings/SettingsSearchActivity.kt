/*
 * Presents the settings list in search mode, with a search box in the action bar that filters the
 * list as the user types. onCreate adds a status bar fragment if none exists and always puts a
 * fresh settings fragment flagged with "prefs.search" into the content pane. It then replaces the
 * action bar title with the themed search view. Each query change is trimmed and passed to the
 * fragment's filter.
 */
package software.pelvivia.android.mpd.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.panes.AppStatusPane
import app.status.AppStatusBarFragment
import app.util3.AppUtils
import app.ui2.BaseActivity

class SettingsSearchActivity : BaseActivity(), SearchView.OnQueryTextListener {
    /**
     * Set in onCreate to the fragment placed in the content pane; onQueryTextChange depends on it.
     */
    private lateinit var prefsFragment: MpdSettingsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        setupEdgeToEdge()
        setContentView(R.layout.settings_search_activity)
        super.onCreate(savedInstanceState)
        val fragmentManager = supportFragmentManager
        // The status fragment is looked up by the pane's key, so after recreation the restored one
        // is reused instead of adding another.
        AppStatusPane().also { pane ->
            if (fragmentManager.findFragmentByTag(pane.getKey()) == null) {
                val statusPaneFragment = AppStatusBarFragment()
                val statusTransaction = fragmentManager.beginTransaction()
                statusTransaction.add(R.id.status_pane, statusPaneFragment, pane.getKey())
                statusTransaction.setReorderingAllowed(true)
                statusTransaction.commit()
            }
        }
        run {
            val transaction = fragmentManager.beginTransaction()
            // Fade animations apply on enter and exit only. The zero pop animations mean nothing
            // is animated when the fragment is popped.
            transaction.setCustomAnimations(
                R.animator.fade_in_short,
                R.animator.fade_out_short,
                0,
                0,
            )
            // The fragment is built through UpdatePrefsFragment's public no-argument constructor
            // and cast to MpdSettingsFragment. The cast throws at runtime if that class is not
            // one.
            val arguments =
                Bundle().also { args -> args.putBoolean("prefs.search", true) }
            (UpdatePrefsFragment::class.java.getConstructor().newInstance() as MpdSettingsFragment)
                .also { prefsFragment = it }
                .apply { setArguments(arguments) }
            // Replacing on every onCreate, whether restored or not, keeps prefsFragment pointing
            // at the fragment that ends up in the pane.
            transaction.replace(R.id.content_pane, prefsFragment, "mafa:prefs_search")
            transaction.commit()
        }
        // Inflating with the toolbar overlay theme styles the search box for the toolbar rather
        // than for the activity.
        val themedCtx = ContextThemeWrapper(
            this@SettingsSearchActivity,
            AppUtils.getThemeResourceId(
                this@SettingsSearchActivity,
                R.attr.appToolbarOverlayTheme,
            ),
        )
        val searchView =
            (LayoutInflater.from(themedCtx).inflate(R.layout.search_box, null, false)
                as SearchView)
                .apply {
                    queryHint = getString(R.string.settings_search_hint)
                }
        ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT)
            .apply {
                // Everything below, including focus and the query listener, runs only when an
                // action bar exists. Without one, the box is never shown and typing filters
                // nothing.
                supportActionBar?.let { actionBar ->
                    actionBar.setDisplayShowCustomEnabled(true)
                    actionBar.setDisplayShowTitleEnabled(false)
                    actionBar.setCustomView(searchView, this)
                    // Both the search and close icons are tinted from appToolbarIconTintList,
                    // resolved in the search view's themed context.
                    searchView.context?.let { context ->
                        searchView.findViewById<ImageView>(R.id.search_button)?.also { iv ->
                            iv.imageTintList =
                                context.run {
                                        ResourcesCompat.getColorStateList(
                                            resources,
                                            AppUtils.resolveResourceIdAttr(
                                                this,
                                                R.attr.appToolbarIconTintList,
                                            ),
                                            theme,
                                        )
                                    }
                        }
                        searchView.findViewById<ImageView>(R.id.search_close_btn)?.also { iv ->
                            iv.imageTintList =
                                context.run {
                                        ResourcesCompat.getColorStateList(
                                            resources,
                                            AppUtils.resolveResourceIdAttr(
                                                this,
                                                R.attr.appToolbarIconTintList,
                                            ),
                                            theme,
                                        )
                                    }
                        }
                    }
                    searchView.requestFocus()
                    searchView.setOnQueryTextListener(this@SettingsSearchActivity)
                }
        }
        setToolbarConfig(R.drawable.ic_arrow_back_white_24dp, 0)
    }

    override fun goHome(): Boolean {
        finish()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Filtering happens on every change, and a null query is passed through as null.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        prefsFragment.filter(newText?.trim())
        return true
    }

    /**
     * Returning false leaves submission to SearchView's default handling, since the list is
     * already filtered while typing.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false
}
