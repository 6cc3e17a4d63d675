/*
 * Shows an MPD object as swipeable tabs. A TabFragmentAdapter, built in onCreate, holds PageEntry
 * pages that refreshTabs rebuilds from the view's source class, the extra tag tabs configured for
 * the object's type and an optional album art debug page. refreshTabs runs on creation, when this
 * object reloads and when effective tag types change, and it also sets tab visibility and the
 * customize button. pendingPage carries the page to select from the arguments or saved state until
 * a pager exists.
 */
package app.ui2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import app.albumart.AlbumArtDebugFragment
import app.albumart.AlbumArtHelper
import app.common.UserAgent
import app.config.ListenerList
import app.db.server.MpdUri
import app.db.server.MpdTag
import app.favorites.ActionClickListener
import pager.PagerCallbacks
import app.status.AppStatusManager
import app.status.StatusMessageType
import com.google.android.material.button.MaterialButton
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.view.ContentPager
import software.pelvivia.android.mpd.view.ContentPagerTabLayout

class ContentPagerFragment : MpdObjectFragment(), PagerCallbacks, BrowserCallbacks, Marker {
    /**
     * Null until onCreate; the methods that use it check it first.
     */
    var pagerAdapter: TabFragmentAdapter? = null
    private var contentPager: ContentPager? = null
    private var tabLayout: ContentPagerTabLayout? = null
    private var customizeButton: MaterialButton? = null

    /**
     * Index of the page to select once a pager exists, or -1 for none; it is reset to -1 once
     * applied.
     */
    private var pendingPage = -1

    @JvmField val appState = MpdStandaloneApp.appState
    private val subscriptions = ListenerList()
    /**
     * Registered with appState.changeNotifier in onCreate and removed in onDestroy, so it lives as
     * long as the fragment, not its view.
     */
    private val changeObserver = ConnectionRefreshListener(this)

    override fun onPageSelected(position: Int) {
        // Does nothing before onCreate builds the adapter or before a view sets a pager; otherwise
        // the selected page is allowed to take touch events.
        val adapter = pagerAdapter ?: return
        val pager = contentPager ?: return
        val entry = adapter.entries[position]
        pager.setCurrentPageWantsTouch(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The pages are child fragments, so the adapter uses the child fragment manager.
        val fm = childFragmentManager
        val res = resources
        val adapter = TabFragmentAdapter(
            fm,
            res,
            appState
        )
        pagerAdapter = adapter

        // Both must be set before onCreate, or the !! throws.
        val itemType = mpdObject!!
        val viewInfo = viewInfo!!

        val initialClass = viewInfo.sourceClass
        // The source class page goes first, so refreshTabs finds it at index 0 and keeps it there.
        if (initialClass != null) {
            adapter.entries.add(
                PageEntry(initialClass, mpdUri, viewInfo.titleRes)
            )
            adapter.notifyDataSetChanged()
        }

        // These are listeners for this type's tab setting and for the debugAlbumArt preference;
        // keeping them in subscriptions lets onDestroy clear them together.
        subscriptions.addListeners(
            appState.createTabSetting(
                itemType.getMpdMeta(),
                RefreshListener(this, 0)
            ),
            appState.createPreference(
                appState.keys.debugAlbumArt,
                RefreshListener(this, 1)
            ),
        )

        appState.changeNotifier.addObserver(changeObserver)

        refreshTabs(itemType)

        // This is read after refreshTabs, so the URI resolves against the built page list; with no
        // pager yet, the index waits in pendingPage.
        arguments?.getBundle("pane_info_extra_fragment_args")?.getString("mafa:pager:selected")?.let {
            pendingPage = adapter.indexOfUri(MpdUri(it))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.content_pager_fragment,
            container,
            false,
        )
    }

    override fun onDestroy() {
        // Undoes the registrations made in onCreate.
        appState.changeNotifier.removeObserver(changeObserver)
        subscriptions.clearListeners()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Only detaches this fragment from the pager's page change listeners. The contentPager field is reassigned in
        // the next onViewCreated.
        contentPager?.removeOnPageChangeListener(this)
        super.onDestroyView()
    }

    override fun onEffectiveTagTypesChanged() {
        refreshTabs(mpdObject!!)
    }

    override fun onObjectChanged(item: MpdObject) {
        super.onObjectChanged(item)
        // Only a loaded update of this same instance rebuilds the tabs.
        if (item !== mpdObject || !item.isLoaded()) return

        refreshTabs(item)
    }

    fun refreshTabs(itemType: MpdObject) {
        val adapter = pagerAdapter ?: return
        val extraTags = appState.getExtraTabsFor(itemType.getMpdMeta())
        val config = UserAgent.USER_AGENT
        // error is set whenever order or content differs from the old list in a way a size
        // comparison alone would miss.
        var error = false

        val oldEntries = adapter.entries
        val newEntries = ArrayList<PageEntry>(extraTags.size + 1)

        val sourceClass = itemType.getdMeta().sourceClass
        // Reuses the existing source class page; if it was not first before, the order has
        // changed.
        oldEntries.firstOrNull { it.fragmentClass == sourceClass }?.also {
            newEntries += it
            if (oldEntries[0] !== it) error = true
        }

        // If cap is null, no extra tab is filtered out; only an explicit false skips a tag.
        val cap = itemType.server?.tagTypes

        for (i in extraTags as List<MpdTag>) {
            if (cap?.isTagTypeSupported(i) == false) continue
            // Pages are matched by mpdUri type, so a reused tab keeps its PageEntry. Example: with
            // old [source, A, B] and tags [B, A], B is found at old index 2 while newEntries holds
            // 1 entry, so error becomes true.
            val oldIdx = oldEntries.withIndex().find { (_, it) ->
                it.mpdUri?.type == i
            }
            if (oldIdx == null) {
                // A tag with no page yet gets one only if the object supplies fragment info for
                // it.
                itemType.getExtraFragmentInfo(i)?.also {
                    newEntries += it
                    error = true
                }
            } else {
                if (newEntries.size != oldIdx.index) error = true
                newEntries += oldIdx.value
            }
        }

        if (itemType.getdMeta().hasSearch) {
            val c = adapter.config
            // DEFAULT_FLAG is 0, so this page is off unless the preference is set; its PageEntry
            // is created anew on every call.
            if (c.prefs.getBoolean(c.keys.debugAlbumArt, DEFAULT_FLAG != 0)) {
                newEntries += PageEntry(AlbumArtDebugFragment::class.java, AlbumArtHelper.buildAlbumArtUri(itemType), R.string.title_debug_album_art)
            }
        }

        // Swapping the list and notifying only when something changed avoids a data set change
        // when the pages are the same.
        val listChanged = error || oldEntries.size != newEntries.size

        if (listChanged) {
            adapter.entries = newEntries
            adapter.notifyDataSetChanged()
        }

        val pageCount = adapter.entries.size

        tabLayout?.also {
            // The tabs show only when there is more than one page.
            it.isVisible = pageCount > 1
        }

        customizeButton?.also { button ->
            button.setIcon(button.resources.getDrawable(
                if (pageCount > 1) R.drawable.ic_arrow_drop_down_white_24dp else R.drawable.ic_outline_arrow_drop_down_circle_24,
                button.context.theme,
            ))

            (view?.findViewById<View>(R.id.customize_wrapper))?.also {
                // With several pages, the wrapper takes the theme's colorSurface drawable;
                // otherwise it is transparent.
                it.background = when {
                    pageCount > 1 ->
                        button.context.run {
                            val backgroundAttr = TypedValue()
                            val resourceId = if (theme.resolveAttribute(com.google.android.material.R.attr.colorSurface, backgroundAttr, true)) backgroundAttr.resourceId else 0
                            (if (resourceId != 0) getDrawable(resourceId) else null)!!
                        }
                    else -> ColorDrawable(Color.TRANSPARENT)
                }
            }
        }

        contentPager?.also { pager ->
            when {
                // Applies a pending selection without animation, since DEFAULT_FLAG != 0 is false.
                pendingPage != -1 -> {
                    pager.setCurrentItem(pendingPage, DEFAULT_FLAG != 0)
                    pendingPage = -1
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        contentPager?.also {
            // Saved as an int under the same key that the arguments bundle uses for a URI string.
            outState.putInt("mafa:pager:selected", it.currentItem)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A saved position overrides the one taken from the arguments in onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("mafa:pager:selected")) {
            pendingPage = savedInstanceState.getInt("mafa:pager:selected")
        }

        val adapter = pagerAdapter ?: return

        view.findViewById<ContentPager>(R.id.content_pager)?.also {
            contentPager = it
            // onDestroyView removes this listener, so each view adds it once.
            contentPager!!.addOnPageChangeListener(this)
            it.setAdapter(adapter)
        }

        val tags = viewInfo!!

        tabLayout = view.findViewById<ContentPagerTabLayout>(R.id.content_tabs)?.apply {
            isVisible = pagerAdapter!!.entries.size > 1
            // The tabs take the pages' titles from the pager's adapter and select its pages.
            setupWithViewPager(contentPager)
            val availableTags = tags.types ?: emptyArray()
            // With no sourceTypes, maxTypes is 0 and the button is always hidden. With 3 types
            // against 3 source types it is hidden; with 2 against 3 it is shown.
            val maxTypes = tags.sourceTypes?.size?:DEFAULT_FLAG

            // The button is looked up only when the tab layout exists.
            customizeButton = view.findViewById<MaterialButton>(R.id.customize).apply {
                if (availableTags.size >= maxTypes) {
                    // The button is hidden and its margin set to zero.
                    isVisible = DEFAULT_FLAG != 0
                    margin = DEFAULT_FLAG
                } else {
                    setOnClickListener(ActionClickListener(16, this@ContentPagerFragment))
                    margin = this@ContentPagerFragment.resources.getDimensionPixelSize(R.dimen.customize_detail_tabs_button_size)
                }
            }
        }

        childFragmentManager.findFragmentByTag("mafa:extra_details_selection_dialog")

        contentPager?.also { pager ->
            if (pendingPage != -1) {
                pager.setCurrentItem(pendingPage, false)
                pendingPage = -1
            }
        }
    }

    companion object {
        /**
         * Used both as a zero value and, compared with != 0, as false.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * Every callback method from here on, except onTransaction, forwards unchanged to callbacks.
     */
    override fun hideKeyboard() {
        callbacks.hideKeyboard()
    }
    override fun showSoftKeyboard(view: View) {
        callbacks.showSoftKeyboard(view)
    }
    override fun showMessage(level: StatusMessageType?, message: String) {
        callbacks.showMessage(level, message)
    }
    override fun showFormatted(level: StatusMessageType?, resId: Int, vararg args: Any?) {
        callbacks.showFormatted(level, resId, *args)
    }

    override fun addCallback(callback: ActionCallback) {
        callbacks.addCallback(callback)
    }
    override fun removeCallback(callback: ActionCallback) {
        callbacks.removeCallback(callback)
    }

    override fun getActionBarState(): AppStatusManager {
        return callbacks.getActionBarState()
    }

    /**
     * Goes to the adapter's primary fragment only when it is a BasePaneFragment; otherwise nothing
     * happens.
     */
    override fun onTransaction(transaction: FragmentTransaction) {
        (pagerAdapter?.primaryFragment as? BasePaneFragment)?.onTransaction(transaction)
    }

    override fun onTabSelected(position: Int) {
        callbacks.onTabSelected(position)
    }

    override fun onBackPressed() {
        callbacks.onBackPressed()
    }

    override fun onCancel() {
        callbacks.onCancel()
    }

    override fun onRefresh() {
        callbacks.onRefresh()
    }
}
