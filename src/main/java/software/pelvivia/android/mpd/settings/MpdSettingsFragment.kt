/*
 * Shows one settings page, or in search mode every page's preferences in a single screen, on top
 * of PreferenceFragmentCompat. onCreatePreferences loads the XML chosen from the arguments.
 * onCreate then looks rows up by the client config's keys and attaches summaries, click and change
 * listeners and config subscriptions, which update summaries through updateSwipeNav and
 * updateSortIgnoreArticlesSummary. In search mode, filter walks the preference tree, and
 * updateEmptyView shows a message when no rows are left; an adapter observer registered in
 * onViewCreated also triggers it. mDialog tracks a single dialog so that updateDialog can dismiss
 * the previous one, and onDestroyView and onDestroy remove what the view and onCreate set up.
 */
package software.pelvivia.android.mpd.settings

import app.ui2.BaseActivity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator
import callbacks.PreferenceCallbacks
import callbacks.SummaryChangeListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.config.IntPreference
import config.Subscriptions
import dialogs.RunnableClickListener
import androidx.core.text.HtmlCompat
import app.ui4.InsetRuleSets
import app.ui4.applyInsets
import app.status.StatusMessageType
import notifications.NotificationPreferenceListener
import app.settings.PhoneCallAndThemeCallbacks
import app.settings.PreferencePage
import app.settings.RadioStationsCacheClickListener
import app.settings.SettingsHeaders
import app.settings.SettingsPreferenceChangeListener
import app.settings.PreferenceResetAction
import prefs.ReleasablePreference
import radio.RadioCacheObserver
import search.ResetFilter
import software.pelvivia.android.mpd.R
import widget.WidgetHelpers
import summaries.SettingsSummaries
import support.PreferenceFunctions
import support.ValueMappers
import androidx.appcompat.content.res.AppCompatResources
import ui.NoteClickListener
import app.ui.EmptyListObserver
import wrappers.ChangeListenerWrappers
import wrappers.ConfigChangeListener
import java.util.Locale

/**
 * Open because create builds the concrete page class by reflection from page.fragmentClass and
 * casts the result to this type, so each page class must extend it.
 */
open class MpdSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Created and registered only in search mode, and kept so that onDestroyView can unregister it
     * from the same adapter.
     */
    private var mAdapterDataObserver: RecyclerView.AdapterDataObserver? = null
    /**
     * The one dialog shown through updateDialog; the next call to updateDialog, or onDestroyView,
     * dismisses it.
     */
    private var mDialog: Dialog? = null
    /**
     * Built only in search mode and only while still null, so a later onViewCreated reuses the
     * first instance.
     */
    private var mEmptyView: EmptyListObserver? = null
    /**
     * Set by onCreateAdapter and cleared in onDestroyView; updateEmptyView counts a null adapter
     * as zero items.
     */
    private var mPrefsAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Set in onCreate only when the radio cache row exists; onDestroy detaches it from its
     * manager.
     */
    private var mRadioCacheObserver: RadioCacheObserver? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Read from the prefs.search argument in onCreatePreferences; it decides between loading all
     * pages and loading one.
     */
    private var mSearchMode = false
    /**
     * The last text given to filter, kept so that the no-match message can quote it.
     */
    private var mSearchQuery: String? = null

    /**
     * Holds the subscriptions returned by config.addListener in onCreate; onDestroy clears them
     * all at once.
     */
    private val configChangeListeners = Subscriptions()

    /**
     * Registered as a field initializer because a result launcher has to be registered before the
     * fragment is started; the grant result goes to PhoneCallAndThemeCallbacks built with this
     * fragment.
     */
    private val requestPhoneStatePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PhoneCallAndThemeCallbacks(this))

    /**
     * Only search mode has an empty view, and after onDestroyView the adapter is null, so both are
     * checked before the refresh.
     */
    fun onAdapterDataChanged() {
        if (mSearchMode && mPrefsAdapter != null) {
            updateEmptyView()
        }
    }

    /**
     * Opens the system permission prompt; the answer arrives at the callback given when the
     * launcher was registered.
     */
    fun requestPhoneStatePermission() {
        requestPhoneStatePermissionLauncher.launch("android.permission.READ_PHONE_STATE")
    }

    /**
     * A non-empty query is lower-cased with the default locale and each preference is passed to a
     * PreferenceFunctions built from it; a null or empty query applies ResetFilter to each
     * preference instead. For example, filter("Theme") stores "Theme" for the message but passes
     * "theme" on. The empty view is refreshed in both cases.
     */
    fun filter(newText: String?) {
        mSearchQuery = newText
        if (newText != null && newText.length != 0) {
            val locale = Locale.getDefault()
            val query = newText.lowercase(locale)
            val searchFilter = PreferenceFunctions(this, locale, query, 16)
            forEachPreference(preferenceScreen) { searchFilter.invoke(it) }
        } else {
            forEachPreference(preferenceScreen, ResetFilter(14))
        }
        updateEmptyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate calls onCreatePreferences, so the screen is already filled when the
        // lookups below run.
        super.onCreate(savedInstanceState)
        // With no context, none of the bindings below are made.
        val context = context ?: return
        val config = WidgetHelpers.getClient()
        val keys = config.keys
        // Each call gets the raw lookup result, which is null for a key that is not on the loaded
        // page.
        SettingsHeaders.bindSummary(findPreference(keys.albumArtSizeLimit))
        SettingsHeaders.bindSummary(findPreference(keys.albumArtCache))
        SettingsHeaders.bindSummary(findPreference(keys.connectionTimeout))
        SettingsHeaders.bindSummary(findPreference(keys.libraryView))
        SettingsHeaders.bindSummary(findPreference(keys.replayGain))
        SettingsHeaders.bindSummary(findPreference(keys.theme))
        SettingsHeaders.bindSummary(findPreference(keys.textSize))
        SettingsHeaders.bindSummary(findPreference(keys.coverSize))
        SettingsHeaders.bindSummary(findPreference(keys.gridColumns))
        SettingsHeaders.bindSummary(findPreference(keys.dateFormat))
        SettingsHeaders.bindSummary(findPreference(keys.trackFormat))
        SettingsHeaders.bindSummary(findPreference(keys.sortOrder))
        SettingsHeaders.bindSummary(findPreference(keys.groupBy))
        SettingsHeaders.bindSummary(findPreference(keys.queueAction))
        SettingsHeaders.bindSummary(findPreference(keys.queueMode))
        SettingsHeaders.bindSummary(findPreference(keys.startScreen))
        SettingsHeaders.bindSummary(findPreference(keys.volumeStep))
        SettingsHeaders.bindSummary(findPreference(keys.seekStep))
        SettingsHeaders.bindSummary(findPreference(keys.pauseOnPhoneCall))
        SettingsHeaders.bindSummary(findPreference(keys.resumeAfterCall))
        SettingsHeaders.bindSummary(findPreference(keys.notificationStyle))
        SettingsHeaders.bindSummary(findPreference(keys.lockScreen))
        SettingsHeaders.bindSummary(findPreference(keys.widgetStyle))
        SettingsHeaders.bindSummary(findPreference(keys.outputs))
        SettingsHeaders.bindSummary(findPreference(keys.lyrics))
        SettingsHeaders.bindSummary(findPreference(keys.refreshInterval))
        SettingsHeaders.bindSummary(findPreference(keys.logLevel))
        SettingsHeaders.bindSummary(findPreference(keys.language))
        // The row is disabled while the app reports itself restricted, and shouldDisableView makes
        // that disabled state visible on the row.
        findPreference<Preference>(keys.playerSettings)?.also { p ->
            p.isEnabled = !WidgetHelpers.getApp().isRestricted()
            p.shouldDisableView = true
        }
        findPreference<Preference>(keys.pauseOnPhoneCall)?.also { p ->
            p.onPreferenceClickListener = PhoneCallAndThemeCallbacks(this)
        }
        // Keeps the radio_station choice in the start-screen list in step with whether radio is
        // allowed.
        findPreference<Preference>(keys.startScreen)?.also { p ->
            val listPreference = p as ListPreference
            val preferenceContext = listPreference.context
            val clientConfig: IntPreference = WidgetHelpers.getClient()
            val entries = ArrayList(listOf(*listPreference.entries))
            val entryValues = ArrayList(listOf(*listPreference.entryValues))
            val radioStationsEnabled = clientConfig.isRadioAllowed()
            val hasRadioStations = entryValues.contains("radio_station")
            // Allowed and present: nothing changes. Allowed but absent: the value and its title
            // are appended. Not allowed: the entry is removed if present, and a stored
            // radio_station value is cleared while the summary falls back to the first remaining
            // title.
            if (!radioStationsEnabled || !hasRadioStations) {
                if (radioStationsEnabled) {
                    entryValues.add("radio_station")
                    entries.add(preferenceContext.getString(R.string.title_radio_stations))
                } else {
                    if (hasRadioStations) {
                        entryValues.remove("radio_station")
                        // The title is removed by its text, the same string that the other branch
                        // appends.
                        entries.remove(preferenceContext.getString(R.string.title_radio_stations))
                    }
                    if (TextUtils.equals(listPreference.value, "radio_station")) {
                        listPreference.value = null
                        // entries[0] requires at least one other entry to remain after the
                        // removal.
                        listPreference.summary = entries[0]
                    }
                }
                // The arrays are written back only in the branches that may have changed the
                // lists.
                listPreference.entries = entries.toTypedArray()
                listPreference.entryValues = entryValues.toTypedArray()
            }
        }
        // The notification switch: turned off, the pause and resume on phone call go off with it
        // (kind 4; the notification's own listener below hands the change on to it).
        findPreference<Preference>(keys.activePlayerNotification)?.also { p ->
            p.onPreferenceChangeListener = SettingsPreferenceChangeListener(config, this)
        }
        findPreference<Preference>(keys.pauseOnPhoneCallKey)?.also { p ->
            p.onPreferenceChangeListener = SettingsPreferenceChangeListener(this, config, 6)
        }
        // The cache observer is attached only when the cache row is on this page, and it is stored
        // so that onDestroy can detach it.
        val radioCachePreference = findPreference<Preference>(getString(R.string.prefs_key_radio_stations_cache))
        if (radioCachePreference != null) {
            val app = WidgetHelpers.getApp()
            val cache = AppGlobals.radioStationsCache()
            val callback = PreferenceCallbacks(6, radioCachePreference, context)
            val observer = RadioCacheObserver(cache, callback)
            // attachObserver adds the observer while holding the observer list's own monitor.
            cache.attachObserver(observer)
            mRadioCacheObserver = observer
        }
        val invalidateCachePreference = findPreference<Preference>(getString(R.string.prefs_key_radio_stations_invalidate_cache))
        // The invalidate and clear rows both act on the cache row, using the same listener class
        // with different mode arguments, so each is wired only when that row exists.
        if (invalidateCachePreference != null && radioCachePreference != null) {
            invalidateCachePreference.onPreferenceClickListener = RadioStationsCacheClickListener(radioCachePreference, 0)
        }
        val clearCachePreference = findPreference<Preference>(getString(R.string.prefs_key_radio_stations_clear_cache))
        if (clearCachePreference != null && radioCachePreference != null) {
            clearCachePreference.onPreferenceClickListener = RadioStationsCacheClickListener(radioCachePreference, 1)
        }
        // The listener already on the row is handed to its replacement rather than dropped; the
        // summary is computed once here from the config's network types.
        findPreference<Preference>(keys.network)?.also { p ->
            val previousListener = p.onPreferenceChangeListener
            val networkTypes = config.getNetworkTypes()
            p.summary = SettingsSummaries.networkSummary(context, networkTypes)
            p.onPreferenceChangeListener = PreferenceCallbacks(7, context, previousListener)
        }
        // Where pinned shortcuts are not supported, the row is disabled with a summary giving the
        // reason; otherwise its existing listener is wrapped.
        findPreference<Preference>(keys.launcherShortcut)?.also { p ->
            if (SettingsSummaries.isPinShortcutSupported(context)) {
                val previousListener = p.onPreferenceChangeListener
                p.onPreferenceChangeListener = ChangeListenerWrappers(previousListener, p, context, 4)
            } else {
                p.isEnabled = false
                p.setSummary(R.string.prefs_summary_launcher_shortcut_unsupported)
            }
        }
        // Set again in onResume, so it is also refreshed each time the fragment returns to the
        // foreground.
        findPreference<Preference>(getString(R.string.prefs_key_widgets_note))?.apply {
            summary = AppGlobals.widgetsNoteSummary(requireContext())
        }
        findPreference<Preference>(keys.cacheDirectory)?.also { p ->
            val previousListener = p.onPreferenceChangeListener
            p.onPreferenceChangeListener = ConfigChangeListener(context, this, config, previousListener, p)
        }
        // This replaces the listener set earlier for the same key; that earlier listener becomes
        // previousListener here.
        findPreference<Preference>(keys.activePlayerNotification)?.also { p ->
            val previousListener = p.onPreferenceChangeListener
            p.onPreferenceChangeListener = NotificationPreferenceListener(config, this, previousListener, p)
        }
        findPreference<Preference>(keys.queueMode)?.also { p ->
            val previousListener = p.onPreferenceChangeListener
            p.onPreferenceChangeListener = ChangeListenerWrappers(this, config, previousListener, 5)
        }
        // as? leaves a row that is not a ListPreference untouched. The summary from the XML is
        // captured before it is overwritten and passed to the provider, which then sets the
        // initial summary from the stored value and, through the change listener, the later ones.
        val tapActionPreference = findPreference<Preference>(keys.tapAction) as? ListPreference
        if (tapActionPreference != null) {
            val summaryTemplate = tapActionPreference.summary
            val entryLookup = ValueMappers(12, tapActionPreference)
            val summaryProvider = PreferenceFunctions(17, entryLookup, summaryTemplate)
            tapActionPreference.onPreferenceChangeListener = SummaryChangeListener(22, summaryProvider)
            val value = tapActionPreference.value
            tapActionPreference.summary = summaryProvider.invoke(value) as CharSequence
        }
        findPreference<Preference>("partitions_note")?.also { p ->
            p.onPreferenceClickListener = NoteClickListener(context, 1)
        }
        findPreference<Preference>("automation_note")?.also { p ->
            p.onPreferenceClickListener = NoteClickListener(context, 2)
        }
        findPreference<Preference>(keys.sortIgnoreArticles)?.also { p ->
            p.onPreferenceChangeListener = SettingsPreferenceChangeListener(this, config, 0)
        }
        // Each subscription is kept in configChangeListeners for onDestroy. The calls that follow
        // set the summaries once immediately, without waiting for a change.
        configChangeListeners.add(config.addListener(keys.ignoredArticles, SettingsPreferenceChangeListener(this, config, 1)))
        // Because the switch defaults to false, a missing value shows the off summary.
        updateSortIgnoreArticlesSummary(config, config.getIgnoredArticles(), config.preferences.getBoolean(config.keys.sortIgnoreArticles, false))
        configChangeListeners.add(config.addListener(keys.swipeNavigation, SettingsPreferenceChangeListener(this, config, 2)))
        configChangeListeners.add(config.addListener(keys.swipeNavOrderKey, SettingsPreferenceChangeListener(this, config, 3)))
        updateSwipeNav(config)
    }

    /**
     * The adapter is kept so that updateEmptyView and the search-mode observer can reach it.
     */
    public override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        return PreferenceGroupAdapter(preferenceScreen).also {
            mPrefsAdapter = it
        }
    }

    /**
     * Runs inside super.onCreate, before any view exists. Search mode stacks every page's XML into
     * one screen; otherwise only the header chosen by the arguments is loaded, and nothing at all
     * when no header is found.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val argsBundle = arguments
        mSearchMode = argsBundle?.getBoolean("prefs.search", false) ?: false
        if (mSearchMode) {
            val pages = SettingsHeaders.buildHeaders()
            for (page in pages) {
                addPreferencesFromResource((page as PreferencePage).prefsRes)
            }
        } else {
            val page = SettingsHeaders.findSelectedHeader(arguments)
            if (page != null) {
                addPreferencesFromResource(page.prefsRes)
            }
        }
        val nonSearchMode = !mSearchMode
        // forEachPreference passes groups as well as leaves to the action.
        forEachPreference(preferenceScreen, PreferenceResetAction(nonSearchMode))
        // A tap on a dialog row opens its dialog (onDisplayPreferenceDialog); the switch of a
        // switch row still toggles.
        forEachPreference(preferenceScreen) { p ->
            if (p is SwitchWithDialogPreference || p is AlbumsGroupModePreference) {
                // Returning true marks the click as handled, so the library does nothing further
                // with it.
                p.onPreferenceClickListener = Preference.OnPreferenceClickListener { preferenceManager.showDialog(it); true }
            }
        }
    }

    /**
     * In multi-pane layouts no left inset is applied. Bottom padding combined with
     * setClipToPadding(false) lets the last rows scroll into the padded area.
     */
    override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        val multiPane = resources.getBoolean(R.bool.settings_multi_pane)
        val padding = InsetRuleSets.PADDING
        recyclerView.applyInsets(left = if (multiPane) InsetRuleSets.NONE else padding, bottom = padding)
        recyclerView.setClipToPadding(false)
        mRecyclerView = recyclerView
        return recyclerView
    }

    /**
     * The subscriptions and the cache observer were created in onCreate, so they are removed here,
     * not with the view.
     */
    override fun onDestroy() {
        configChangeListeners.clear()
        mRadioCacheObserver?.let { it.manager.detachObserver(it) }
        super.onDestroy()
    }

    /**
     * The observer is unregistered before the adapter reference is dropped, because a new view
     * gets a new adapter from onCreateAdapter.
     */
    override fun onDestroyView() {
        mPrefsAdapter?.let { adapter ->
            mAdapterDataObserver?.let {
                adapter.unregisterAdapterDataObserver(it)
            }
            mPrefsAdapter = null
        }
        releasePreferences(preferenceScreen)
        // updateDialog(null) dismisses any open dialog and leaves mDialog null.
        updateDialog(null)
        super.onDestroyView()
    }

    /**
     * Both custom row types show their own dialogs: the switch row gets the child fragment manager
     * and the albums row gets null. All other types use the library's dialogs.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is SwitchWithDialogPreference) {
            preference.showDialog(childFragmentManager)
        } else if (preference is AlbumsGroupModePreference) {
            preference.showDialog(null)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let { context ->
            val switchPreference = findPreference<Preference>(getString(R.string.prefs_key_pause_on_phone_call)) as? SwitchPreferenceCompat
            if (switchPreference != null) {
                // The switch stays on only if READ_PHONE_STATE is still granted, so a permission
                // revoked outside the app turns it off when the user returns.
                switchPreference.isChecked = switchPreference.isChecked &&
                    ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
            }
        }
        // Repeats the onCreate summary each time the fragment resumes.
        findPreference<Preference>(getString(R.string.prefs_key_widgets_note))?.apply {
            summary = AppGlobals.widgetsNoteSummary(requireContext())
        }
    }

    override fun onStart() {
        super.onStart()
        // The focus extra is removed once read, so a later onStart on the same arguments does not
        // scroll again. Only the three known values scroll; any other value, or none, leaves the
        // position unchanged.
        arguments?.also { args ->
            val keys = WidgetHelpers.getClient().keys
            val string = args.getString("prefs.focus.item")
            args.remove("prefs.focus.item")
            if ("prefs.focus.item.network" == string) {
                findPreference<Preference>(keys.network)?.also {
                    scrollToPreference(it)
                }
            } else if ("prefs.focus.item.album_art.http_streaming" == string) {
                findPreference<Preference>(keys.albumArtHttpStreaming)?.also {
                    scrollToPreference(it)
                }
            } else if ("prefs.focus.item.album_art.size_limit" == string) {
                findPreference<Preference>(keys.albumArtSizeLimit)?.also {
                    scrollToPreference(it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty view and the adapter observer exist only in search mode.
        if (mSearchMode) {
            if (mEmptyView == null) {
                val emptyView = EmptyListObserver.create(view as ViewGroup)
                emptyView.setIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_settings_black_24dp))
                emptyView.attachToRecyclerView(mRecyclerView)
                mEmptyView = emptyView
            }
            val observer = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    onAdapterDataChanged()
                }
            }
            mAdapterDataObserver = observer
            // With no adapter yet, the safe call skips registration.
            mPrefsAdapter?.registerAdapterDataObserver(observer)
        }
        val activity = activity
        var isLandscape = false
        // Landscape is judged from the current window bounds and only for a BaseActivity host; for
        // example, bounds 2400 wide and 1080 high count as landscape, while 1080 by 2400 do not.
        if (activity is BaseActivity) {
            val bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).bounds
            if (bounds.height() < bounds.width()) {
                isLandscape = true
            }
        }
        // Outside search mode in landscape no left inset is applied; right padding is always
        // applied.
        view.applyInsets(left = if (isLandscape && !mSearchMode) InsetRuleSets.NONE else InsetRuleSets.PADDING, right = InsetRuleSets.PADDING)
        updateEmptyView()
    }

    /**
     * Acts only when the notification setting is off, with a missing value counting as on. It then
     * stores true, ticks the switch row if it is shown, and posts an info message to a
     * BaseActivity host.
     */
    fun showNotificationEnabled(config: IntPreference) {
        val preferences = config.preferences
        val keys = config.keys
        if (!preferences.getBoolean(keys.activePlayerNotification, true)) {
            config.putBoolean(keys.activePlayerNotification, true)
            (findPreference<Preference>(keys.activePlayerNotification) as? SwitchPreferenceCompat)?.isChecked = true
            (activity as? BaseActivity)?.showFormatted(StatusMessageType.Info, R.string.active_player_notification_enabled)
        }
    }

    /**
     * Dismisses the old dialog before tracking the new one. The dismiss listener compares before
     * clearing, because it can run after mDialog already points to a newer dialog and must not
     * drop that one.
     */
    fun updateDialog(dialog: AlertDialog?) {
        mDialog?.dismiss()
        if (dialog != null) {
            dialog.setOnDismissListener { dismissed ->
                if (dismissed == mDialog) {
                    mDialog = null
                }
            }
        }
        mDialog = dialog
    }

    /**
     * swipeNavigation defaults to on. When on, the summary is the pages joinToString'd with its
     * default ", " separator through the mapper; when off, it is the fixed off text.
     */
    fun updateSwipeNav(config: IntPreference) {
        val preferences = config.preferences
        val keys = config.keys
        val enabled = preferences.getBoolean(keys.swipeNavigation, true)
        val pages = config.swipeNavPages()
        findPreference<Preference>(keys.swipeNavigation)?.also {
            it.summary = if (enabled) pages.joinToString(transform = ValueMappers(11, this)) else getString(R.string.prefs_summary_swipe_nav_off)
        }
    }

    /**
     * The message string is parsed as legacy HTML, so it may contain markup. Continue runs the
     * callback through RunnableClickListener, cancel only closes the dialog, and the shown dialog
     * is tracked through updateDialog.
     */
    fun showPermissionRationale(context: Context, messageId: Int, callback: Runnable) {
        val message = HtmlCompat.fromHtml(getString(messageId), HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
        val builder = MaterialAlertDialogBuilder(context, 0)
        builder.setTitle(R.string.permission_required_phone_state_title)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.permission_request_continue, RunnableClickListener(4, this, callback))
        builder.setNegativeButton(android.R.string.cancel, null)
        updateDialog(builder.show())
    }

    /**
     * Does nothing while rows remain. With none left, the message quotes the query, for example
     * "xyz" gives the filter_no_match text containing xyz; with no query it shows the search hint
     * instead.
     */
    fun updateEmptyView() {
        val itemCount = mPrefsAdapter?.itemCount ?: 0
        val query = mSearchQuery
        if (itemCount == 0) {
            mEmptyView?.let { emptyView ->
                val message = if (query != null && query.length != 0) {
                    getString(R.string.filter_no_match, query)
                } else {
                    getString(R.string.settings_search_hint)
                }
                emptyView.setMessage(message)
            }
        }
    }

    /**
     * For example, articles {the, a} with enabled set to true give the on summary containing "the,
     * a"; the set's own iteration order decides the listing.
     */
    fun updateSortIgnoreArticlesSummary(config: IntPreference, articles: Set<*>, enabled: Boolean) {
        findPreference<Preference>(config.keys.sortIgnoreArticles)?.also {
            it.summary = if (enabled) getString(R.string.prefs_summary_on_sort_ignore_articles, articles.joinToString(", ")) else getString(R.string.prefs_summary_off_sort_ignore_articles)
        }
    }

    companion object {
        const val ARG_FOCUS_ITEM_ALBUM_ART = "prefs.focus.item.album_art.http_streaming"
        const val ARG_FOCUS_ITEM_ALBUM_ART_SIZE_LIMIT = "prefs.focus.item.album_art.size_limit"
        const val ARG_FOCUS_ITEM_NETWORK = "prefs.focus.item.network"
        private const val ARG_IS_SEARCH = true
        /**
         * One-shot argument that onStart reads and removes.
         */
        const val EXTRA_FOCUS_ITEM = "prefs.focus.item"
        /**
         * Argument that onCreatePreferences reads to choose search mode.
         */
        const val EXTRA_SEARCH = "prefs.search"
        private val TAG = MpdSettingsFragment::class.java.simpleName

        @JvmStatic
        fun create(page: PreferencePage, bundle: Bundle?, savedState: Fragment.SavedState?): MpdSettingsFragment {
            // A given bundle is reused, so the header arguments are written into the caller's own
            // bundle.
            val arguments = bundle ?: Bundle()
            SettingsHeaders.putSelectedHeaderArgs(page, arguments)
            // The page's class must have a public no-argument constructor and extend this
            // fragment; otherwise the reflection call or the cast throws.
            val fragment = page.fragmentClass.getConstructor().newInstance() as MpdSettingsFragment
            fragment.arguments = arguments
            // Restores the state saved from an earlier instance of the page.
            if (savedState != null) {
                fragment.setInitialSavedState(savedState)
            }
            return fragment
        }

        /** A dismissed dialog is dropped only while it is still the current one (DismissListener kind 6). */
        @JvmStatic
        fun onDialogDismissed(fragment: MpdSettingsFragment, dialog: android.content.DialogInterface) {
            if (dialog == fragment.mDialog) {
                fragment.mDialog = null
            }
        }

        // Visits children (last to first) before the group itself.
        private fun forEachPreference(preference: Preference, action: (Preference) -> Unit) {
            if (preference is PreferenceGroup) {
                // Indices are walked downward, so if an action removes a child from its group, the
                // indices still to be visited do not shift.
                for (i in preference.preferenceCount - 1 downTo 0) {
                    forEachPreference(preference.getPreference(i), action)
                }
            }
            action(preference)
        }

        /**
         * Unlike forEachPreference, this walks children first to last and acts only on
         * ReleasablePreference instances, groups included.
         */
        private fun releasePreferences(preference: Preference) {
            if (preference is PreferenceGroup) {
                for (i in 0 until preference.preferenceCount) {
                    releasePreferences(preference.getPreference(i))
                }
            }
            if (preference is ReleasablePreference) {
                preference.release()
            }
        }
    }
}
