/*
 * Shows the filters of the shared BrowserViewModel query as a list that can be edited and
 * reordered. The filters list holds FilterLabel wrappers around new StationFilter objects built
 * from the query's filters. refreshFilters rebuilds that list when the view model's query changes,
 * and the LiveData observer set up in onCreate can trigger it. updateFilter changes a label in
 * place. pushFilters then writes the collected filters back into filterSession's view model and
 * reruns the query. onCreate must set mStationsQueryViewModel and mAdapter before refreshFilters
 * runs, and onViewCreated needs mAdapter already built.
 */
package software.pelvivia.android.mpd.radio.provider.rbi.ui

import app.favorites.ActionClickListener
import app.favorites.ActionDispatcher
import app.favorites.DelegatingObserver
import app.help.list.ItemsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import app.radio.list.BaseBrowserFragment
import app.radio.list.BrowserViewModel
import app.radio.list.FilterEditDialog
import app.radio.list.FilterLabel
import app.radio.list.StationsFragment
import app.ui.ListDragCallback
import java.util.Objects
import kotlinx.coroutines.launch
import radio.data.StationFilter
import radio.data.StationsQuery
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.view.StateRecyclerView

class StationsFilterFragment : BaseBrowserFragment() {
  /**
   * The adapter's backing data; its order is the order in which collectFilters returns the
   * filters.
   */
  @JvmField
  val filters = ArrayList<FilterLabel>()
  lateinit var mAdapter: ItemsAdapter
  /**
   * The last query applied; refreshFilters compares it with the current one so it can skip a
   * redundant full redraw.
   */
  lateinit var mQuery: StationsQuery
  lateinit var mStationsQueryViewModel: BrowserViewModel
  var filterDialog: AlertDialog? = null
  var optionsMenu: PopupMenu? = null
  /**
   * While this is null, pushFilters does nothing and edits stay local.
   */
  var filterSession: StationsFragment? = null
  lateinit var mFiltersList: StateRecyclerView
  var moreOptionsView: ImageView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val context = requireContext()
    mAdapter = ItemsAdapter(this, context)
    val activity = requireActivity()
    val viewModel = ViewModelProvider(activity).get(BrowserViewModel::class.java)
    mStationsQueryViewModel = viewModel
    // Seeding mQuery here lets the first refreshFilters return early when the query has no
    // filters, because the empty label list already matches.
    mQuery = StationsQuery(viewModel.currentQuery())
    val queryData = mStationsQueryViewModel.query
    queryData.observe(this, DelegatingObserver(ActionDispatcher(9, this), 2))
    // Depends on mAdapter and mStationsQueryViewModel, which are both assigned above.
    refreshFilters()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.rb_stations_filter_fragment, container, false)
  }

  override fun onDestroyView() {
    val dialog = filterDialog
    if (dialog != null) {
      dialog.dismiss()
    }
    this.filterDialog = null
    val menu = optionsMenu
    if (menu != null) {
      menu.dismiss()
      this.optionsMenu = null
    }
    super.onDestroyView()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    val listView = view.findViewById<View>(R.id.list)
    mFiltersList = listView as StateRecyclerView
    // Orientation 0 is DividerItemDecoration.HORIZONTAL.
    val decoration = DividerItemDecoration(context, 0)
    mFiltersList.addItemDecoration(decoration)
    mFiltersList.adapter = mAdapter
    val moreOptions = view.findViewById<View>(R.id.more_options) as ImageView
    moreOptionsView = moreOptions
    moreOptions.setOnClickListener(ActionClickListener(12, this))
    val context = requireContext()
    val touchHelper = ItemTouchHelper(ListDragCallback(this, context))
    touchHelper.attachToRecyclerView(mFiltersList)
    // After recreation the fragment manager restores the dialog without its listener, so the
    // listener is attached again here.
    val fragment = childFragmentManager.findFragmentByTag("mafa:filter_input_dialog")
    (fragment as? FilterEditDialog)?.listener = this
  }

  fun pushFilters() {
    val session = filterSession
    if (session != null) {
      val list = collectFilters()
      val viewModel = session.mStationsQueryViewModel
      val liveQuery = viewModel.query
      // Lists are compared by element equality, so the query is rewritten and rerun only when the
      // filters really differ.
      if (list != liveQuery.value?.filters) {
        val updated = liveQuery.value
        updated?.setFilters(list)
        // Assigning the value again, even the same mutated object, makes LiveData notify its
        // observers.
        liveQuery.value = updated
        val latest = liveQuery.value
        if (latest != null) {
          // runQuery receives a new StationsQuery built from the live value, not the live object
          // that later pushes will mutate.
          val queryCopy = StationsQuery(latest)
          viewModel.viewModelScope.launch {
            viewModel.runQuery(queryCopy)
          }
        }
      }
      val current = liveQuery.value
      list.toString()
      Objects.toString(current)
    }
  }

  /**
   * Returns the label's filter objects themselves, so mutating a label's filter changes what the
   * next call returns.
   */
  fun collectFilters(): ArrayList<StationFilter> {
    val list = ArrayList<StationFilter>(filters.size)
    for (label in filters) {
      list.add(label.filter)
    }
    return list
  }

  fun updateFilter(
    filterDialog: FilterEditDialog,
    nf: StationFilter
  ) {
    // The label with the same key whose text or exactness differs from the edited filter
    val label = filters.firstOrNull {
      val filter = it.filter
      filter.key == nf.key && !(filter.text == nf.text && filter.exact == nf.exact)
    }
    // If the key is absent, or text and exactness are unchanged (say "rock", exact false edited to
    // "rock", exact false), nothing is updated or pushed; changing exact to true does match.
    if (label != null) {
      val filter = label.filter
      filter.text = nf.text
      filter.exact = nf.exact
      mAdapter.notifyItemChanged(filters.indexOf(label))
      pushFilters()
    }
  }

  /**
   * The rebuild and redraw are skipped only when both the filters and the whole query match the
   * stored snapshot.
   */
  fun refreshFilters() {
    val current = mStationsQueryViewModel.currentQuery()
    val queryFilters = current.filters
    if (queryFilters == collectFilters()) {
      if (current.isSameQuery(mQuery)) {
        return
      }
    } else {
      // When the filters differ, the label list is rebuilt from scratch, which drops any local
      // edits not yet pushed.
      filters.clear()
      for (filter in queryFilters) {
        filters.add(FilterLabel(StationFilter(filter)))
      }
      Objects.toString(filters)
    }
    // Reached when the filters changed, or when they match but the query differs in some other
    // part.
    mQuery = StationsQuery(current)
    mAdapter.notifyDataSetChanged()
  }
}
