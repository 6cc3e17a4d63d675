/*
 * Shows one station list, chosen by the list-type argument, with live text filtering, a sort order
 * taken from preferences and state kept in a SearchViewModel scoped to the activity. onCreate
 * restores sort and search state from the arguments and then from saved state, builds the adapter
 * and view model, and registers a locale-change receiver that onDestroy unregisters. onViewCreated
 * seeds the adapter from any cached results, observes the results and filter-state LiveData, and
 * attaches a fast scroller. onDestroyView cancels the adapter's load job and detaches that
 * scroller. onStart shows the last state again and restarts the search unless it is loading or
 * loaded.
 */
package app.radio.list

import app.favorites.ActionClickListener
import app.favorites.FragmentMenuProvider
import app.ui.FastScroller
import app.ui.PlayerStateHolder
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import app.receiver.LocaleChangeReceiver
import api.SortController
import widget.WidgetHelpers
import app.observers.ObserverFunctionAdapter
import radio.state.ListEnum
import radio.state.ListState
import software.pelvivia.android.mpd.data.LoadState
import radio.data.SortOrder
import radio.data.StationResults
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.StateRecyclerView

class RadioListFragment : BaseBrowserFragment(), SearchView.OnQueryTextListener
{
    // Parsed in onCreate from ARG_LIST_ENUM; it supplies the sort controller, the log tag and the
    // title label.
    lateinit var listType: ListEnum

    lateinit var viewModel: SearchViewModel
    @JvmField var searchView: SearchView? = null
    // Set from the search view's isIconified in onPause; a non-blank preselect argument sets it to
    // false.
    @JvmField
    var searchOpen: Boolean = true
    @JvmField
    var searchQuery: String? = null

    lateinit var emptyView: PlayerStateHolder
    lateinit var recyclerView: StateRecyclerView
    lateinit var languageReceiver: LocaleChangeReceiver
    lateinit var adapter: StationsAdapter

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        val args = this.requireArguments()
        // Throws if the argument is missing or names no ListEnum constant, because both !! and
        // valueOf reject those cases.
        listType = ListEnum.valueOf(args.getString(ARG_LIST_ENUM)!!)
        logTag = "l: $listType"
        val sortController = listType.sortController
        // Arguments are applied before saved state, so a restored sort order and query override
        // the preselect values.
        sortController.restoreState(args)
        val preselect = args.getString("preselect")
        if (preselect != null && !preselect.isBlank())
        {
            searchOpen = false
            searchQuery = preselect
        }

        if (savedInstanceState != null)
        {
            sortController.restoreState(savedInstanceState)
            searchOpen = savedInstanceState.getBoolean("is_search_open")
            searchQuery = savedInstanceState.getString("search_query")
        }
        applySortOrder(sortController)

        adapter = StationsAdapter(this, listType, ActionClickListener(11, this))

        val owner = requireActivity()
        // Keyed by the fragment tag, or by the list name when there is no tag, so each list keeps
        // its own view model within the activity.
        viewModel = ViewModelProvider(owner).get(tag ?: listType.name, SearchViewModel::class.java)
        viewModel.query = sortController
        viewModel.pageLoader = options

        activity?.addMenuProvider(FragmentMenuProvider(this, 3), this)

        // listen and update
        languageReceiver = LocaleChangeReceiver(7, this)

        // Not exported, so the receiver only takes the locale broadcast through the system's
        // normal delivery and not from other apps sending it directly.
        ContextCompat.registerReceiver(requireContext(), languageReceiver,
                                        IntentFilter("android.intent.action.LOCALE_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_radio_browser_list, container, false)
    }

    override fun onDestroy()
    {
        requireContext().unregisterReceiver(languageReceiver)
        super.onDestroy()
    }

    override fun onDestroyView()
    {
        adapter.loadJob?.cancel()
        adapter.loadJob = null
        if (!searchOpen)
        {
            browserActivity.onRefresh()
        }

        val navigator = navigator
        if (navigator != null)
        {
            // Only a scroller bound to this fragment's recycler view is detached; one bound to
            // another view is left in place and a warning is logged.
            if (recyclerView === navigator.recyclerView)
            {
                navigator.subscriptions.clearListeners()
                navigator.recyclerView = null
            }
            else
            {
                Log.w("t2", "detach called with recycler view not owned by this")
            }
        }
        this.navigator = null
        super.onDestroyView()
    }

    // Restores this list's title and filter prompt in the activity and always allows going back.
    override fun canNavigateBack(): Boolean
    {
        browserActivity.updateTitle(listType.labelRes, null, R.string.rb_select_to_filter)
        return true
    }

    override fun onPause()
    {
        if (searchView != null)
        {
            searchOpen = searchView!!.isIconified
            searchQuery = searchView!!.query.toString()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        // These keys must match the ones read back in onCreate.
        outState.putBoolean("is_search_open", searchOpen)
        outState.putCharSequence("search_query", searchQuery)
    }

    override fun onStart()
    {
        super.onStart()
        (viewModel.filterState.value as ListState?)?.let(this::showListState)

        // make sure we have results
        when ((viewModel.filterState.value as ListState?)?.loadState)
        {
            null, LoadState.Loading, LoadState.Loaded -> {}
            else ->
            {
                viewModel.resetSearch()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        recyclerView = view.requireViewById(R.id.list)
        emptyView = PlayerStateHolder(view.findViewById(R.id.empty), this::onRetry)
        if ((viewModel.filterState.value as ListState?)?.loadState == LoadState.Invalid)
        {
            viewModel.search()
        }
        // Falls back to an empty list when no results are cached yet, then reapplies the current
        // filter so filteredItems matches the new items.
        val items = (viewModel.stationsResult.value as StationResults?)?.results ?: ArrayList<Any?>()
        items.size
        adapter.items = items
        adapter.setFilter(adapter.filter)
        adapter.filteredItems.size
        recyclerView.adapter = adapter

        // Adds the vertical divider decoration
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), 1))

        // Adds the horizontal divider decoration if we have a multi-column layout.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager && layoutManager.spanCount > 1)
        {
            recyclerView.addItemDecoration(
                    DividerItemDecoration(requireContext(), 0))
        }
        if ((viewModel.filterState.value as ListState?)?.loadState == LoadState.Invalid)
        {
            viewModel.search()
        }

        // Both observers are bound to the view's lifecycle, so they stop when the view is
        // destroyed and are added again on the next onViewCreated.
        viewModel.stationsResult.observe(
                viewLifecycleOwner,
                ObserverFunctionAdapter(ListUpdateCallback(this, 0), 1))

        viewModel.filterState.observe(viewLifecycleOwner, ObserverFunctionAdapter(
                ListUpdateCallback(this, 1), 1))
        // Any scroller left from an earlier view is detached before a new one is created for this
        // recycler view.
        val navigator = navigator
        if (navigator != null)
        {
            navigator.subscriptions.clearListeners()
            navigator.recyclerView = null
        }
        this.navigator = FastScroller(recyclerView, WidgetHelpers.getSettings())
    }

    private fun onRetry()
    {
        viewModel.resetSearch()
    }

    override fun onQueryTextSubmit(tag: String?): Boolean
    {
        return false
    }

    // The empty view gets the state together with the filtered count; only a loaded but empty
    // result also gets a secondary text naming the list type.
    fun showListState(filterState: ListState)
    {
        adapter.filteredItems.size
        filterState.toString()
        emptyView.updateLoadState(filterState, adapter.filteredItems.size)

        if (filterState.loadState == LoadState.Loaded && adapter.filteredItems.size == 0)
        {
            val type = getString(listType.labelRes)
            (emptyView.secondary as TextView).text =
                    getString(R.string.rb_list_empty_result, type)
        }
    }

    // Trims the query and filters again on every change; returning false lets the SearchView keep
    // its default handling.
    override fun onQueryTextChange(query: String?): Boolean
    {
        searchQuery = query?.trim()
        adapter.setFilter(searchQuery)
        return false
    }

    // sort_by_count defaults to true, so with no stored preference the list is sorted by count.
    fun applySortOrder(controller: SortController)
    {
        val prefs = options.prefs
        val sortByCount = prefs.getBoolean("sort_by_count", true)
        if (sortByCount)
        {
            controller.setSortOrder(SortOrder.Count)
        }
        else
        {
            controller.setSortOrder(
                    SortOrder.Name)
        }
    }

    companion object
    {
        const val ARG_LIST_ENUM = "list_enum"

        // Shared by all instances through the companion object; each onCreate overwrites it with
        // its own list type.
        var logTag = "l"
    }
}
