/*
 * Hosts the station list: it builds a StationsAdapter2, wires it and a FastScroller to the
 * RecyclerView, and shows either the list or an empty or failed panel. The query comes from an
 * activity-scoped BrowserViewModel, and each change replaces query and resets the adapter.
 * stateLiveData carries the list's load state and drives updateState, which needs mRecyclerView
 * and mEmptyView from onViewCreated. The pager size is saved in onSaveInstanceState and restored
 * in onCreate when the view model already reports Loaded, and onDestroy cancels all queued and
 * running fetches.
 */
package app.radio.list

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import app.favorites.FragmentMenuProvider
import app.observers.ObserverFunctionAdapter
import app.ui.FastScroller
import app.ui.PlayerStateHolder
import radio.state.ListEnum
import radio.state.ListState
import software.pelvivia.android.mpd.data.LoadState
import radio.data.StationsQuery
import software.pelvivia.android.mpd.R
import widget.WidgetHelpers
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment
import software.pelvivia.android.mpd.view.StateRecyclerView

class StationsFragment : BaseBrowserFragment() {
    companion object {
        const val defaultOffset = 0
    }

    lateinit var mStationsQueryViewModel: BrowserViewModel
    lateinit var mAdapter: StationsAdapter2
    lateinit var mRecyclerView: StateRecyclerView
    lateinit var mEmptyView: PlayerStateHolder

    val listType = ListEnum.Stations

    @JvmField var query = StationsQuery()

    /**
     * Starts as Invalid, and reset sets it back to Invalid. onBindViewHolder reads it for rows in
     * the range being fetched.
     */
    val stateLiveData = MutableLiveData(ListState(LoadState.Invalid))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The menu provider is tied to this fragment's lifecycle, so the activity removes it once
        // the fragment is destroyed.
        activity?.run {
            addMenuProvider(
                FragmentMenuProvider(
                    this@StationsFragment,
                    5
                ),
                this@StationsFragment
            )
        }

        // Scoped to the activity, so other fragments of that activity see the same instance and
        // query.
        mStationsQueryViewModel = ViewModelProvider(requireActivity()).get(BrowserViewModel::class.java)

        // Registered before mAdapter is assigned. LiveData delivers only once this fragment is
        // started, and by then the adapter exists.
        mStationsQueryViewModel.query.observe(this, ObserverFunctionAdapter {
            query = StationsQuery(mStationsQueryViewModel.currentQuery())
            mAdapter.reset()
        })

        mAdapter = StationsAdapter2(
            this,
            ItemClickListener(this, 0),
            ItemClickListener(this, 1),
            ItemClickListener(this, 2)
        )

        // The cast throws if status holds no ListState. The previous list size is restored only
        // when the view model reports Loaded: a saved list_size of 192 makes the pager 192 rows
        // long and drops queued ranges starting at 192 or later. Without saved state, 64 is used.
        if ((mStationsQueryViewModel.status.value as ListState).loadState == LoadState.Loaded) {
            query = StationsQuery(mStationsQueryViewModel.currentQuery())
            mAdapter.run {
                // restore the list size saved before, default page size otherwise
                val size = savedInstanceState?.getInt("list_size", 64) ?: 64
                if (pager.size != size) {
                    pager.size = size
                }
                cancelFrom(size)
            }
        }

        // Observed with the fragment's lifecycle rather than the view's. Updates arrive only while
        // started, which is after onViewCreated has set the views.
        stateLiveData.observe(this, ObserverFunctionAdapter { updateState(it as ListState) })

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_radio_stations_list, container, false)
    }

    override fun onDestroy() {
        // Cancels every queued range and the running loader, so no page is requested after the
        // fragment is gone.
        mAdapter.run {
            cancelFrom(0)
            loading?.loader?.cancel()
            loading = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        val listView = mRecyclerView
        // detach the fast scroller, if it still belongs to this list
        navigator?.run {
            if (listView === recyclerView) {
                subscriptions.clearListeners()
                recyclerView = null
            } else {
                Log.w("t2", "detach called with recycler view not owned by this")
            }
        }
        // Cleared in both branches, so a navigator bound to another list is dropped without being
        // detached.
        navigator = null
        super.onDestroyView()
    }

    override fun canNavigateBack(): Boolean {
        // Always returns true, after restoring the browser's title and hint.
        browserActivity.updateTitle(
            R.string.title_radio_browser_activity,
            null,
            R.string.rb_click_station_icon_to_play
        )
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back under the same key in onCreate, where the default is 64.
        outState.putInt("list_size", mAdapter.pager.size)
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the current state each time the fragment starts, since the views may have been
        // recreated since the last update.
        stateLiveData.value?.also {
            updateState(it)
        }
    }

    /**
     * The list is hidden only on Failed, where the empty view is given the state and the current
     * pager size. On Loaded with zero rows the list is hidden as well, and the primary panel shows
     * a message naming this list type. On Loaded with rows, and in every other state, the primary
     * panel is hidden.
     */
    fun updateState(listState: ListState) {

        recyclerView@ run {
            mRecyclerView.visibility = if (listState.loadState == LoadState.Failed) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        when (listState.loadState) {
            LoadState.Failed -> {
                mEmptyView.updateLoadState(listState, mAdapter.pager.size)
            }

            LoadState.Loaded -> {
                if (mAdapter.pager.size == 0) {
                    mRecyclerView.visibility = View.GONE
                    mEmptyView.run {
                        (primary as ViewGroup).visibility = View.VISIBLE
                        (secondary as TextView).text = getString(
                            R.string.rb_list_empty_result,
                            getString(listType.emptyResId)
                        )
                    }
                } else {
                    mEmptyView.run {
                        (primary as ViewGroup).visibility = View.GONE
                    }
                }
            }

            else -> {
                mEmptyView.run {
                    (primary as ViewGroup).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Drops the loaded pages, so the visible ones are asked for again.
     */
    private fun onRetry() {
        mAdapter.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Its retry action resets the adapter, which clears the pages and sets the state back to
        // Invalid.
        mEmptyView = PlayerStateHolder(
            view.findViewById(R.id.empty),
            this::onRetry
        )

        mRecyclerView = view.requireViewById<StateRecyclerView>(R.id.list).run {
            adapter = mAdapter
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
            val layoutManager = layoutManager
            // A horizontal divider is added only for a grid with more than one column.
            if (layoutManager is GridLayoutManager && layoutManager.spanCount > 1) {
                addItemDecoration(
                    DividerItemDecoration(
                        requireContext(),
                        DividerItemDecoration.HORIZONTAL
                    )
                )
            }
            this
        }

        // Any scroller left from an earlier view is detached before a new one is bound to this
        // list.
        navigator?.run {
            subscriptions.clearListeners()
            recyclerView = null
        }
        navigator = FastScroller(
            mRecyclerView,
            WidgetHelpers.getSettings()
        )

        // The filter child fragment must be a StationsFilterFragment, or the cast throws. It
        // receives this fragment as its filterSession.
        childFragmentManager.findFragmentById(R.id.filter).also {
            it as StationsFilterFragment
            it.filterSession = this
        }
    }


}
