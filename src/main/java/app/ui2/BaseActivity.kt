/*
 * Gives every activity of the app a shared base for the window and edge-to-edge setup, the toolbar
 * and navigation drawer, status messages, a single tracked dialog, one active action callback, and
 * theme and bar colours. onCreate does its setup in a fixed order. First it rebuilds the status
 * manager from saved state before super.onCreate. Then it sets the window background, the toolbar
 * wrapper insets, the colour dispatch tasks and the system bar colours. After that come the action
 * bar and drawer toggle, a theme-change receiver, the task description and back handling.
 * onTabSelected tints the bars and restoreDefaultColors resets them, and both notify
 * colorListeners through the tasks built in onCreate. onStart and onStop pair favorites
 * registration, and onDestroy releases the receiver, dialog, drawer listener and listeners.
 */
package app.ui2

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.common.UserAgent
import app.core.util.BaseDao
import androidx.appcompat.view.ActionMode
import app.favorites.FavoritesItem
import app.favorites.FavoritesListener
import app.status.AppStatusManager
import app.status.StatusMessageType
import app.status.TimedStatusItem
import app.theme.ui.AppTheme
import app.ui4.InsetRuleSets
import app.ui4.ObserverList
import app.ui4.SystemBarColors
import app.ui4.applyInsets
import app.util3.AppUtils
import app.receiver.LocaleChangeReceiver
import app.util2.ReceiverHelper
import app.matches.DebugColor
import edge.WindowHelper
import java.util.Objects
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.backup.BackupActivity
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.help.HelpActivity
import software.pelvivia.android.mpd.settings.SettingsActivity
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity
import widget.WidgetHelpers

/**
 * Each view lookup in onCreate and applyTheme is null-checked, so a layout without
 * toolbar_wrapper, toolbar, nav_drawer_layout or nav_drawer simply skips that part of the setup.
 */
abstract class BaseActivity : AppCompatActivity(), BrowserCallbacks, FavoritesListener {
    /**
     * Only one dialog is tracked at a time, and each new one goes through dismissDialog first, so
     * the previous dialog is closed before it is replaced.
     */
    private var dialog: AlertDialog? = null
    /**
     * Created anew in every onCreate and set to null in onDestroy, after which the message methods
     * add nothing.
     */
    @JvmField var statusManager: AppStatusManager? = null
    protected var appTheme: AppTheme? = null
    /**
     * primaryColorTask is dispatched by onTabSelected and defaultColorTask by
     * restoreDefaultColors, and both are created in onCreate.
     */
    private var primaryColorTask: ListenerDispatcher? = null
    private var defaultColorTask: ListenerDispatch? = null
    protected var systemBarColors: SystemBarColors? = null

    /**
     * The insets overlay colour read in onCreate, or transparent when there is no overlay;
     * restoreDefaultColors puts the bars back to this value.
     */
    @ColorInt
    var statusBarColor = Color.TRANSPARENT
    @ColorInt
    @JvmField var overlayColor: Int = Color.TRANSPARENT

    /**
     * Not assigned in this class; while it is null, colour changes apply without notifying anyone.
     */
    var colorListeners: ObserverList? = null
    protected var drawerLayout: DrawerLayout? = null
    protected var toolbarWrapper: ViewGroup? = null
    protected var drawerToggle: DrawerToggle? = null
    // The active action mode fragment (addCallback); BasePanesActivity reads it as `action`.
    @JvmField protected var action: ActionCallback? = null
    /**
     * Set to true by setupEdgeToEdge after it has applied the theme.
     */
    private var themeApplied = false
    /**
     * Registered in onCreate for the THEME_CHANGED action and unregistered in onDestroy.
     */
    private var themeReceiver: LocaleChangeReceiver? = null

    /**
     * With no dialog showing, this only clears the field.
     */
    fun dismissDialog() {
        val userAgent = UserAgent.USER_AGENT
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Undoes onTabSelected. It gives the toolbar wrapper the theme's toolbar colour, the status
     * bar the colour saved in onCreate, and the navigation bar and status icons the
     * SystemBarColors values, then tells listeners through defaultColorTask.
     */
    fun restoreDefaultColors() {
        val toolbarColor = AppUtils.resolveColorAttr(this, R.attr.appToolbarColor)
        toolbarWrapper?.setBackgroundColor(toolbarColor)
        DebugColor.log(statusBarColor)
        Throwable("Called from here:")
        // From API 35 only the insets overlay view is recoloured; below that the window status bar
        // colour is set as well.
        if (VERSION.SDK_INT >= 35) {
            val overlay = BaseDao.findInsetsOverlay(this)
            if (overlay != null) {
                overlay.setColor(statusBarColor)
            }
        } else {
            window.statusBarColor = statusBarColor
            val overlay = BaseDao.findInsetsOverlay(this)
            if (overlay != null) {
                overlay.setColor(statusBarColor)
            }
        }
        // Navigation colour and light-status setting come from the SystemBarColors computed once
        // in onCreate.
        systemBarColors?.let {
            AppUtils.setNavigationBarColor2(this, it.navigationColor)
            AppUtils.setLightStatusBars(this, it.isLightStatusBarEnabled)
        }
        overlayColor = Color.TRANSPARENT
        colorListeners?.dispatch(defaultColorTask)
    }

    /**
     * Resolves the three strings and closes any current dialog. It then shows a warning dialog
     * that cannot be cancelled by back or outside taps, so the user must press one of its two
     * buttons. Only the positive button reaches listener, and the negative one just closes it. The
     * shown dialog is tracked, so the next dialog or onDestroy closes it.
     */
    fun showConfirmDialog(
        @StringRes titleId: Int,
        @StringRes messageId: Int,
        @StringRes positiveId: Int,
        listener: DialogInterface.OnClickListener,
    ) {
        val title = getString(titleId)
        val message = getString(messageId)
        val positiveText = getString(positiveId)
        dismissDialog()
        val builder = MaterialAlertDialogBuilder(this)

        val newDialog = builder.apply {
            setMessage(message)
            if (title != null)
                setTitle(title)
            setIcon(R.drawable.ic_status_warning)
            setCancelable(false)
            setPositiveButton(positiveText, listener)
            setNegativeButton(R.string.no, null)
        }.show()

        dismissDialog()
        val msg = Objects.toString(newDialog)
        dialog = newDialog
    }

    /**
     * Takes over tracking of a dialog that was built elsewhere and closes the previous one; it
     * does not call show on newDialog.
     */
    fun showDialog(newDialog: AlertDialog) {
        val msg = newDialog.toString()

        dismissDialog()
        dialog = newDialog
    }

    fun getContext(): Context {
        return this
    }

    /**
     * Stored so that actionMode returns it until onSupportActionModeFinished clears it.
     */
    override fun onSupportActionModeStarted(actionMode: ActionMode) {
        _actionMode = actionMode
    }

    /**
     * Skipped once the activity is finishing, and failures from the input method service are
     * logged rather than thrown.
     */
    override fun showSoftKeyboard(view: View?) {
        if (!isFinishing) {
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            } catch (ignored: Exception) {
                Log.e(
                    "q",
                    "showSoftKeyboard failed",
                    ignored
                )
            }
        }
    }

    /**
     * Locks the drawer closed; onCancel unlocks it again.
     */
    override fun hideKeyboard() {
        val userAgent = UserAgent.USER_AGENT
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Re-reads the toggle's up indicator and syncs its state so the drawer indicator matches the
     * new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle?.let {
            it.toggle.themeUpIndicator
            it.syncState()
        }
    }

    override fun getActionBarState(): AppStatusManager? {
        return statusManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate, and from API 29 the window is also made
        // edge-to-edge.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        if (VERSION.SDK_INT >= 29) {
            WindowHelper.setEdgeToEdge(window)
        }

        if (!themeApplied) {
            val userAgent = UserAgent.USER_AGENT
        }
        // The status manager is rebuilt before super.onCreate from the bundle that
        // onSaveInstanceState stored under the same key.
        statusManager = AppStatusManager(this)
        statusManager?.let { mgr ->
            savedInstanceState?.getBundle("mafa:status_manager")?.let { state ->
                mgr.messageCounter = state.getInt("msg_counter")
                mgr.permanentCount = state.getInt("num_perm")
                state.getBundle("items")?.let { itemsBlob ->
                    var i = 0
                    // Items are stored as items0, items1 and so on, and are read until the first
                    // missing index. An item that throws or restores to null is dropped, but the
                    // index still moves on, so later items are kept. For example, with items0 to
                    // items2 present and items1 broken, two entries are added and the loop stops
                    // at items3.
                    while (true) {
                        val itemBundle = itemsBlob.getBundle("items$i") ?: break
                        var item: TimedStatusItem? = null
                        try {
                            val time = itemBundle.getLong("time")
                            val statusItem =
                                BaseDao.restoreStatusItem(itemBundle.getBundle("item"))
                            if (statusItem != null)
                                item = TimedStatusItem(statusItem, time)
                        } catch (ex: Exception) {
                            Log.e(
                                "c",
                                "Failed to restore item from bundle",
                                ex
                            )
                        }
                        if (item != null)
                            mgr.entries.add(item)
                        ++i
                    }
                }
                // Listeners are notified once, after the counters and all items are restored.
                mgr.dispatchUpdate()
            }
        }

        super.onCreate(savedInstanceState)

        // If the background attribute cannot be resolved, the failure is caught and the default
        // window background stays.
        runCatching {
            window.setBackgroundDrawableResource(
                AppUtils.getThemeResourceId(
                    this,
                    R.attr.appWindowBackgroundDrawable))
        }
        BaseDao.findInsetsOverlay(this)?.let {
            val color = it.color
        }

        // On API 30 and above, hidden system bars reappear briefly when the user swipes.
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else if (VERSION.SDK_INT >= VERSION_CODES.O) {
            val flags = window.decorView.systemUiVisibility
        }
        val app = MpdStandaloneApp.instance
        val appTheme = WidgetHelpers.getClient().appTheme

        // The wrapper is padded by the insets rules and kept in the field; applyTheme later
        // replaces its first child.
        val toolbarWrapper: ViewGroup? = findViewById(R.id.toolbar_wrapper)
        toolbarWrapper?.let {
            it.applyInsets(InsetRuleSets.PADDING, InsetRuleSets.PADDING, InsetRuleSets.PADDING)
        }
        this.toolbarWrapper = toolbarWrapper
        this.appTheme = appTheme
        // Both dispatch tasks must exist before onTabSelected or restoreDefaultColors run, because
        // those methods pass them to colorListeners.
        primaryColorTask = ListenerDispatcher(0, this)
        defaultColorTask = ListenerDispatch(0)

        systemBarColors = SystemBarColors(this)
        // Kept as the default colour that restoreDefaultColors puts back.
        statusBarColor = BaseDao.findInsetsOverlay(this)?.color ?: Color.TRANSPARENT

        findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            setSupportActionBar(toolbar)
        }
        // The drawer is set up only when an action bar exists and nav_drawer_layout is a
        // DrawerLayout. Otherwise drawerLayout and drawerToggle stay null, and the lock and sync
        // calls do nothing.
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            findViewById<ViewGroup>(R.id.nav_drawer_layout)
                ?.also { it.applyInsets(InsetRuleSets.PADDING) }
                ?.let { layout ->
                    if (layout is DrawerLayout) {
                        drawerLayout = layout
                        layout.setScrimColor(getColor(R.color.black_tint_20))

                        val tmp = DrawerToggle(this@BaseActivity, layout).also {
                            layout.addDrawerListener(it)
                        }
                        drawerToggle = tmp
                    }
                }
        }
        findViewById<ViewGroup>(R.id.nav_drawer)?.let {
            it.applyInsets()
        }
        // Registered through the receiver's host context, which onDestroy also uses to unregister
        // it.
        this.themeReceiver = LocaleChangeReceiver(14, this, false).also {
            ReceiverHelper.register(
                it.host as Context,
                it,
                IntentFilter("software.pelvivia.android.mpd.action.THEME_CHANGED")
            )
        }
        val theme = WidgetHelpers.getClient().appTheme
        val themeContext = theme.getThemedContext(this)
        // The primary colour is resolved through the client theme's themed context, so the task
        // colour follows the app theme rather than the activity's own theme.
        val accentColor =
            AppUtils.resolveColorAttr(themeContext, R.attr.colorPrimary)

        val taskName = getString(R.string.app_name)
        // API 33 and above use the builder, API 28 to 32 the resource-id constructor, and older
        // versions a bitmap decoded at 64 by 64. If decoding fails the bitmap stays null and the
        // description is still set.
        val taskDescription = if (VERSION.SDK_INT >= 33) {
            val ctor = ActivityManager.TaskDescription.Builder()
            ctor.setLabel(taskName)
            ctor.setIcon(R.mipmap.ic_launcher_adaptive_4_round)
            ctor.setPrimaryColor(accentColor)
            ctor.build()
        } else if (VERSION.SDK_INT >= VERSION_CODES.P) {
            ActivityManager.TaskDescription(taskName, R.mipmap.ic_launcher_adaptive_4_round, accentColor)
        } else {
            var tmp: Bitmap? = null
            val maxDim = 64
            try {
                tmp = BaseDao.decodeSampledBitmapResource(
                    this@BaseActivity,
                    R.mipmap.ic_launcher_adaptive_4_round,
                    maxDim,
                    maxDim,
                    2
                )
            } catch (ex: Exception) {
                Log.e(
                    "q",
                    "Failed to load launcher icon",
                    ex
                )
            }
            ActivityManager.TaskDescription(
                taskName,
                tmp,
                accentColor
            )
        }
        setTaskDescription(taskDescription)
        // The callback is always enabled and sends every back press to onBackPressed2, which
        // subclasses override.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed2()
            }
        })
    }

    /**
     * Back from the system or the toolbar. Without panes there is nothing to go back through, so
     * the activity closes.
     */
    open fun onBackPressed2() {
        finish()
    }

    /**
     * Makes both system bars transparent and lets content extend into display cutouts. It then
     * applies the client theme to this activity and tints the navigation bar with a translucent
     * insets colour. Because it calls setTheme, only views inflated afterwards use the new style.
     */
    fun setupEdgeToEdge() {
        val window = this.window!!
        window.decorView

        BaseDao.setLightStatusBar(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // The cutout mode is ALWAYS from API 30 and SHORT_EDGES on API 28 and 29, and window
        // attributes are rewritten only when the mode differs.
        if (VERSION.SDK_INT >= VERSION_CODES.P) {
            val best = if (VERSION.SDK_INT >= VERSION_CODES.R) {
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            } else {
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            val attrs = window.attributes
            if (attrs.layoutInDisplayCutoutMode != best) {
                attrs.layoutInDisplayCutoutMode = best
                window.attributes = attrs
            }
        }

        if (VERSION.SDK_INT >= VERSION_CODES.Q) {
            WindowHelper.setBarsTransparent(window)
            WindowHelper.setEdgeToEdge(window)
        }
        themeApplied = true

        val app1 = MpdStandaloneApp.instance
        val theme = WidgetHelpers.getClient().appTheme
        val isLight = theme.lightStatusBars
        setTheme(theme.style)
        theme.applyTo(this.theme)

        val statusBarColor = AppUtils.resolveColorAttr(this, R.attr.appInsetsColor)
        // Keeps the RGB of the insets colour and replaces its alpha with appInsetsAlpha. For
        // example, 0xFF102030 with alpha 0.5 gives 0.5 times 255, which is 127.5 and truncates to
        // 0x7F, so the result is 0x7F102030. If the attribute is missing, alpha stays 0 and the
        // bar is fully transparent.
        var translucentStatusColor: Int = statusBarColor and 0x00ffffff
        val tmp = TypedValue()
        var alpha = 0f
        if (this.theme.resolveAttribute(R.attr.appInsetsAlpha, tmp, true)) {
            alpha = tmp.float
        }
        alpha *= 0xff
        val statusBarAlpha = alpha.toInt() shl 24
        translucentStatusColor = translucentStatusColor or statusBarAlpha

        AppUtils.setLightStatusBars(this, isLight)
        AppUtils.setNavigationBarColor2(this, translucentStatusColor)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)

        insetsController.isAppearanceLightNavigationBars = theme.lightStatusBars
        insetsController.isAppearanceLightStatusBars = isLight
        insetsController.show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * max is passed as the home-as-up indicator resource, and maxLines, when nonzero, as its
     * content description resource; 0 leaves the description unchanged.
     */
    fun setToolbarConfig(max: Int, maxLines: Int) {
        supportActionBar?.let {
            it.setHomeAsUpIndicator(max)
            it.setDisplayHomeAsUpEnabled(true)
            if (maxLines != 0)
                it.setHomeActionContentDescription(maxLines)
        }
    }

    /**
     * Exceptions from saving, including those from super, are logged and swallowed, so the bundle
     * may be only partly written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
            statusManager?.let { mgr ->
                val state = mgr.saveState()
                outState.putBundle("mafa:status_manager", state)
            }
        } catch (ex: Exception) {
            Log.e(
                "q",
                "onSaveInstanceState",
                ex
            )
        }
    }

    /**
     * Registers for favorites events while the activity is started, and sends ACTIVITY_RECREATED
     * only within this package, naming the concrete activity class as the sender.
     */
    override fun onStart() {
        super.onStart()
        val app = MpdStandaloneApp.instance
        WidgetHelpers.getFavorites().register(this)
        sendBroadcast(
            Intent()
                .setPackage(applicationContext.packageName)
                .setAction("software.pelvivia.android.mpd.action.ACTIVITY_RECREATED")
                .putExtra("mafa:sender", this@BaseActivity::class.java.name))
    }

    /**
     * Unregisters before super.onStop, matching the registration in onStart.
     */
    override fun onStop() {
        val app = MpdStandaloneApp.instance
        WidgetHelpers.getFavorites().unregister(this)
        super.onStop()
    }

    /**
     * Unlocks the drawer that hideKeyboard locked closed.
     */
    override fun onCancel() {
        val userAgent = UserAgent.USER_AGENT
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    private var _actionMode: ActionMode? = null
    val actionMode: ActionMode?
        get() = _actionMode

    /**
     * Hides the soft keyboard through the focused view's window token. With nothing focused it
     * does nothing, and errors are logged.
     */
    override fun onRefresh() {
        val userAgent = UserAgent.USER_AGENT
        try {
            val view = currentFocus
            if (view != null) {
                (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(view.windowToken, NO_FLAGS)
            }
        } catch (ex: Exception) {
            Log.e(
                "q",
                "hideSoftKeyboard failed",
                ex
            )
        }
    }

    /**
     * Syncs the toggle after the state is restored, so the indicator matches whether the drawer is
     * open or closed.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle?.syncState()
    }

    /**
     * Help and backup return at once. Home reports whatever goHome returns, and unmatched items
     * fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isConsumed = false
        val itemId = item.itemId
        // Settings, themes and search are always reported as consumed here.
        if (itemId == R.id.menu_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
            isConsumed = true
        } else if (itemId == R.id.menu_themes) {
            startActivity(Intent(this, ThemeSelectionActivity::class.java))
            isConsumed = true
        } else if (itemId == R.id.action_search) {
            gotoSearch()
            isConsumed = true
        } else if (itemId == android.R.id.home) {
            isConsumed = goHome()
        } else if (itemId == R.id.action_help) {
            startActivity(Intent(this, HelpActivity::class.java))
            return true
        } else if (itemId == R.id.action_backup_restore) {
            startActivity(Intent(this, BackupActivity::class.java).putExtra("mafa:start_with", 0))
            return true
        }
        return if (isConsumed) true else super.onOptionsItemSelected(item)
    }

    /**
     * By default it reports the item as not handled, so Home falls through to
     * super.onOptionsItemSelected.
     */
    open fun goHome(): Boolean {
        Log.e("q", "goHome() not implemented")
        return false
    }

    /**
     * By default it only logs, yet onOptionsItemSelected still reports the search item as
     * consumed.
     */
    open fun gotoSearch() {
        Log.e("q", "gotoSearch() not implemented")
    }

    /**
     * Closes menus, popups and the tracked dialog, unregisters the theme receiver, and drops the
     * status manager, drawer listener and colour listeners before super.onDestroy.
     */
    override fun onDestroy() {
        closeOptionsMenu()
        findViewById<Toolbar>(R.id.toolbar)?.let {
            it.dismissPopupMenus()
        }
        dismissDialog()
        themeReceiver?.let {
            (it.host as Context).unregisterReceiver(it)
        }
        themeReceiver = null
        statusManager = null
        drawerToggle?.let {
            drawerLayout?.removeDrawerListener(it)
        }
        colorListeners?.run {
            // The listener list is cleared while holding its own lock, and the field is then set
            // to null.
            synchronized(listeners) {
                listeners.clear()
            }
        }
        colorListeners = null
        super.onDestroy()
    }

    override fun onFavoriteAdded(item: FavoritesItem) {
    }

    override fun onFavoritesReset() {
    }

    /**
     * Only clearing the favorites produces feedback, an info message; the other favorites events
     * are ignored.
     */
    override fun onFavoritesCleared() {
        showFormatted(
            StatusMessageType.Info,
            R.string.action_favorite_toggle_failure
        )
    }

    override fun onFavoriteMoved(item: FavoritesItem) {
    }

    /**
     * Dropped once the activity is finishing or after onDestroy has set the manager to null.
     */
    override fun showMessage(type: StatusMessageType, msgNew: String) {
        if (!isFinishing) statusManager?.addMessage(type, msgNew)
    }

    override fun showFormatted(
        type: StatusMessageType,
        @StringRes resId: Int,
        vararg os: Any
    ) {
        if (!isFinishing) statusManager?.addFormattedMessage(type, resId, *os)
    }

    /**
     * Puts the formatted resource in front of msg. For example, a resource "Load failed" and msg
     * "timeout" give "Load failed: timeout", which is added as an Error.
     */
    open fun showErrorMessage(msg: String, @StringRes resId: Int, vararg os: Any) {
        if (!isFinishing) {
            val str = "${getString(resId, *os)}: $msg"
            statusManager?.addMessage(StatusMessageType.Error, str)
        }
    }

    /**
     * A null theme falls back to the client's current theme.
     */
    fun applyTheme(newTheme: AppTheme?) {
        var newTheme = newTheme
        if (newTheme == null) {
            val app = MpdStandaloneApp.instance
            newTheme = WidgetHelpers.getClient().appTheme
        }
        val oldTheme = appTheme
        val toolbarWrapper = toolbarWrapper
        val msg = Objects.toString(newTheme)
        val msg2 = Objects.toString(oldTheme)
        val msg3 = Objects.toString(toolbarWrapper)

        // The comparison is by identity, so applying the same instance again does nothing and the
        // toolbar is rebuilt only for a different theme object.
        if (appTheme === newTheme) return
        appTheme = newTheme
        this.toolbarWrapper?.let { wrapper ->
            val virtualContext = newTheme.getThemedContext(this)
            val vcTheme = virtualContext.theme
            val msg4 = "${newTheme}"
            val msg5 = Objects.toString(vcTheme)
            val newToolbar = LayoutInflater.from(virtualContext)
                .inflate(R.layout.toolbar_layout, wrapper, false) as Toolbar
            // The wrapper's first child is treated as the toolbar and replaced by one inflated
            // with the new theme. That toolbar then becomes the support action bar and gets the
            // home button again.
            wrapper.removeViewAt(0)
            wrapper.addView(newToolbar)
            setSupportActionBar(newToolbar)
            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeButtonEnabled(true)
            }
            // Action-mode fragments are invalidated so their modes are rebuilt against the new
            // toolbar.
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is ActionModeFragment) {
                    val userAgent = UserAgent.USER_AGENT
                    fragment.invalidateActionMode()
                }
            }
        }
    }

    /**
     * Keeps one active callback. Passing the current one again does nothing, while a different one
     * first ends the previous callback through onDone. The cast means any callback that is not an
     * ActionModeFragment throws before it is stored.
     */
    override fun addCallback(callback: ActionCallback) {
        val existing = action
        if (existing === callback) return
        if (existing != null) (existing as ActionCallback).onDone()
        callback as ActionModeFragment
        action = callback
    }

    /**
     * Clears the field only when the given callback is the active one, so removing an older
     * callback leaves a newer one in place.
     */
    override fun removeCallback(callback: ActionCallback) {
        if (action === callback) action = null
    }

    /**
     * Tints the bars from a tab colour. For example, 0xFF336699 gives an overlayColor of
     * 0xBF336699. Scaling each channel by 0.6 and truncating turns 51, 102 and 153 into 30, 61 and
     * 91, so the status bar becomes 0xBF1E3D5B.
     */
    override fun onTabSelected(color: Int) {
        overlayColor = (color and 0x00ffffff) or (0xbf shl 24)
        toolbarWrapper?.setBackgroundColor(color)
        val multiplier = 0.6f.coerceIn(0f, 1f)
        val statusBarColor = (overlayColor and 0x00ffffff) or (0xbf shl 24)
        // darken the color channels only, alpha stays fixed
        val statusBarColorDark = (0xbf shl 24) or
                ((Color.red(statusBarColor) * multiplier).toInt() shl 16) or
                ((Color.green(statusBarColor) * multiplier).toInt() shl 8) or
                (Color.blue(statusBarColor) * multiplier).toInt()

        DebugColor.log(statusBarColorDark)
        Throwable("Called from here:")

        // From API 35 only the insets overlay view is recoloured; below that the window status bar
        // colour is also set.
        if (VERSION.SDK_INT >= 35) {
            val overlay = BaseDao.findInsetsOverlay(this)
            if (overlay != null) {
                overlay.setColor(statusBarColorDark)
            }
        } else {
            window.statusBarColor = statusBarColorDark
            BaseDao.findInsetsOverlay(this)?.let {
                it.setColor(statusBarColorDark)
            }
        }
        // Light status icons are turned off for the darkened bar, the navigation bar takes
        // overlayColor, and listeners are told through primaryColorTask.
        AppUtils.setLightStatusBars(this, false)
        AppUtils.setNavigationBarColor2(this, overlayColor)
        colorListeners?.dispatch(primaryColorTask)
    }

    /**
     * Clearing the mode and invalidating the options menu brings the normal menu back.
     */
    override fun onSupportActionModeFinished(actionMode: ActionMode) {
        _actionMode = null
        invalidateOptionsMenu()
    }

    companion object {
        /**
         * Passed as the flags argument to hideSoftInputFromWindow.
         */
        const val NO_FLAGS = 0
    }
}
