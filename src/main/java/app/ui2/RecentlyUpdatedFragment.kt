/*
 * Shows the tracks recently updated on one server as a list that can be filtered, selected and
 * slid. onCreate resolves the RecentlyUpdated object and starts its load if none is running.
 * onViewCreated builds the adapter and list controllers, and takes modifiedSince from the action
 * bar's RecentlyUpdatedDateMenu. onStart, onObjectLoaded, onObjectChanged and onTagsSelected all
 * end in reloadList, which rebuilds the rows on the app executor. reloadList and onTagsSelected
 * read modifiedSince, so they rely on onViewCreated having assigned it first. onDestroyView and
 * onDestroy detach listeners and drop the view references in roughly the reverse order they were
 * set up.
 */
package app.ui2

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import ca.SelectionController
import com.google.android.material.datepicker.MaterialDatePicker
import actions.ActionContext
import app.search.SearchParams
import java.text.NumberFormat
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.TagsFilterFragment
import software.pelvivia.android.mpd.data.LoadState
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.RecentlyUpdated
import software.pelvivia.android.mpd.data.SortMode
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.ServerUtils
import software.pelvivia.android.mpd.view.ListSliderView
import app.favorites.FragmentMenuProvider
import app.ui.BindingRegistry
import app.ui.DismissListener
import app.ui.EmptyListObserver
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import app.observers.RecentlyUpdatedDateMenu
import app.adapter.TrackListAdapter
import app.imageloader.DialogHost
import app.status.StatusMessageType
import app.ui3.ScrollSpeedListener
import app.ui4.StringCollection
import app.ui4.TextHelper
import app.ui4.TableLogKt.check
import app.config.AlbumsGroupMode
import app.config.IntPreference
import app.config.ModifiedSinceFilter
import app.db.server.MpdTag
import app.db.server.MpdUri
import app.db.server.MpdUris
import software.pelvivia.android.mpd.data.MpdObjects

/**
 * Lists the tracks recently updated on one server, filtered by the modified-since settings and the
 * selected tags. The list is rebuilt by a ResultsUpdater run on the app executor.
 */
class RecentlyUpdatedFragment : MpdObjectFragment(), PaneHost, TagsFilterCallback {

	/**
	 * Assigned in onViewCreated; invalidateMenu and onDestroyView use it, so neither may run
	 * before the view exists.
	 */
	lateinit var adapter: TrackListAdapter
	/**
	 * Set in onCreate; supplies savedTags for binding the tag filter and is where onTagsSelected
	 * saves the selection.
	 */
	private lateinit var config: IntPreference
	@JvmField var actionBar: RecentlyUpdatedDateMenu? = null
	lateinit var modifiedSince: ModifiedSinceFilter
	lateinit var recentlyUpdated: RecentlyUpdated

	private var scrollController: ScrollSpeedListener? = null
	@JvmField var selectionController: SelectionController? = null
	private var emptyState: EmptyListObserver? = null
	@JvmField var progressBar: ProgressBar? = null
	@JvmField var countView: TextView? = null
	private var adapterObserver: WeakDataSetObserver? = null
	/**
	 * Newest submitted rebuild; reloadList sets cancelled on it before replacing it, so an older
	 * rebuild can tell it has been superseded.
	 */
	@JvmField var loadTask: ResultsUpdater? = null
	@JvmField var actionContext: DelegatingPaneHost? = null

	@JvmField var menuItemFirst: MenuItem? = null
	@JvmField var menuItemSecond: MenuItem? = null
	@JvmField var menuItemThird: MenuItem? = null
	@JvmField var menuItemFourth: MenuItem? = null

	@JvmField var datePickerDialog: MaterialDatePicker<*>? = null
	private var tagsFragment: TagsFilterFragment? = null
	private var listView: ListSliderView? = null
	@JvmField var sortPrefs: SearchParams? = null
	/**
	 * The same registry is handed to the adapter and the SelectionController, so clearing it in
	 * onDestroyView clears both.
	 */
	private val pendingActions = BindingRegistry()
	val dateChangeListener = DatePickedListener(this)
	val dismissListener = DismissListener(10, this)
	private var sortIndex = 0

	override fun invalidateMenu() {
		super.invalidateMenu()
		adapter.notifyDataSetChanged()
	}

	/**
	 * Events for any other object are dropped without calling super. Any state that is neither
	 * loaded nor the exact "Connection closed by server" failure reaches showLoadFailure,
	 * including a load still in progress.
	 */
	override fun onObjectChanged(o: MpdObject) {
		if (o === recentlyUpdated) {
			super.onObjectChanged(o)
			val status = recentlyUpdated.loadState
			if (status.isLoaded())
				reloadList()
			else if (status == LoadState.Failed &&
				"Connection closed by server" == recentlyUpdated.loadFailReason) {
				// Matches the failure reason text exactly; any other wording falls through to
				// showLoadFailure.
				actionContext?.showStatus(StatusMessageType.Error,
						R.string.modified_since_conn_closed)
			} else {
				showLoadFailure()
			}
			// Checked after the branch, so the progress bar is shown whichever branch ran.
			if (status.isInProgress())
				progressBar?.visibility = View.VISIBLE
		}
	}

	/**
	 * Ignored while the fragment is inactive.
	 */
	override fun onObjectLoaded(o: MpdObject) {
		if (active && (o === recentlyUpdated)) {
			reloadList()
		}
	}

	/**
	 * Always rebinds the empty state to the current row count. A tip is added only for a Failed
	 * load whose error code is known.
	 */
	private fun showLoadFailure() {
			emptyState?.bindLoadState(
					adapter.count, null, recentlyUpdated)

		val failReason = recentlyUpdated.loadFailReason
		val failure = recentlyUpdated.mpdFailure
		val showHelp = recentlyUpdated.loadState == LoadState.Failed &&
				failure != null && failure.errorCode != Command.MpdErrorCode.UnknownError
		if (showHelp) {
			// For example, ACK_ERROR_ARG shows the fail reason, a newline, then the not-supported
			// tip in the negative text colour. Other codes map to 0, which leaves the bound
			// message unchanged.
			@StringRes val helpRes =
				when (failure?.errorCode) {
					Command.MpdErrorCode.ACK_ERROR_UNKNOWN -> R.string.modified_since_bug
					Command.MpdErrorCode.ACK_ERROR_ARG -> R.string.modified_since_not_supported
					else -> 0
				}
			if (helpRes != 0) {
				val sb = SpannableStringBuilder(failReason)
				sb.append("\n")
				val tip = requireContext().getString(helpRes)
				sb.append(TextHelper.coloredText(
						R.attr.appTextColorNegative, requireContext(), tip))
				emptyState?.setMessage(sb)
			}
		}
	}

	fun reloadList() {
		loadTask?.cancelled = true

		// Elvis binds tighter than !=, so this compares against groupMode, or ByTitle when
		// sortPrefs is null. With sortPrefs null and an effective mode of ByTitle, the result is
		// false.
		val squishSubdirectories =
			recentlyUpdated.effectiveAlbumsMode != sortPrefs?.groupMode ?: AlbumsGroupMode.ByTitle

		// With no tag filter fragment, the default tag types are used.
		val albumTags = tagsFragment?.selectedTags ?: MpdTag.defaultTypes()
		// Sort order: byDate false gives None; byDate with byDateDesc gives Descending; byDate
		// alone gives Ascending.
		val updateParams =
			ResultsUpdater(
				this,
				recentlyUpdated.getList(),
				albumTags,
				modifiedSince.grouped,
				if (!modifiedSince.byDate)
					SortMode.None
				else if (modifiedSince.byDateDesc)
					SortMode.Descending
				else
					SortMode.Ascending,
				recentlyUpdated.effectiveAlbumsMode, squishSubdirectories
			)

		progressBar?.visibility = View.VISIBLE
		MpdStandaloneApp.instance.getExecutor().execute(updateParams)
		loadTask = updateParams
	}

	// Tag types of the current server; file is offered only where track is missing.
	private fun availableTagTypes(): ArrayList<MpdTag> {
		val tags = ServerUtils.getEffectiveAlbumGroups(connection) as ArrayList<MpdTag>
		if (tags.contains(MpdTag.track)) {
			tags.remove(MpdTag.file)
		} else {
			tags.add(MpdTag.file)
		}
		return tags
	}

	/**
	 * Adds one "tag" parameter per selected tag, in selection order; for example, artist then
	 * album gives tag=artist&tag=album. "since" is read from recentlyUpdated, not from the filter.
	 */
	override fun getMpdUri(): MpdUri {
			val baseUri = mpdUri.uri.buildUpon()
			tagsFragment?.selectedTags?.forEach { tag -> baseUri.appendQueryParameter("tag", (tag as MpdTag).name) }
			// modifiedSince is assigned only in onViewCreated, and only when the action bar
			// is a RecentlyUpdatedDateMenu. Until then these filter parameters are left out.
			if (::modifiedSince.isInitialized) {
				baseUri.appendQueryParameter("grouped", "${modifiedSince.grouped}")
				baseUri.appendQueryParameter("since", "${recentlyUpdated.since}")
				baseUri.appendQueryParameter("by_date", "${modifiedSince.byDate}")
				baseUri.appendQueryParameter("by_date_desc", "${modifiedSince.byDateDesc}")
			}
			return MpdUri(baseUri.build())
	}

	override fun getPaneHost(): StringCollection?
		= null

	override fun onItemLongClick(o: MpdObject): Boolean {
		// A long press selects the item through its select-from-set action.
		return o.invokeAction(actionContext, R.id.action_select_from_set)
	}

	override fun showMenu(sender: View) {}
	/**
	 * Only favourites can be selected; with no favorites model, every item is unselectable.
	 */
	override fun isItemSelectable(item: MpdObject): Boolean {
		val uri = item.favoritesUri
		val favorites = favoritesModel
		val isFavorite = favorites != null && favorites.isFavorite(uri)
		return isFavorite
	}

	/**
	 * The !! throws if this is called before onCreate has set actionContext, or if the result
	 * handler was null.
	 */
	override fun getPlayer(): ActionContext {
		return actionContext!!
	}

	/**
	 * Used to show the row count, formatted with the locale's grouping (1234 becomes "1,234" in a
	 * US locale). It then refreshes the empty-state message.
	 */
	override fun selectTab(position: Int) {
		countView?.text = NumberFormat.getIntegerInstance().format(position.toLong())
		showLoadFailure()
	}

	/**
	 * The selection is stored twice: through saveTags in config, and as comma-joined names under
	 * modifiedSinceTags; for example, artist and album give "artist,album". The filter's
	 * searchTags are also replaced in memory before the rebuild.
	 */
	override fun onTagsSelected(tagsFragment: TagsFilterFragment) {
		val selected = tagsFragment.selectedTags
		ServerUtils.saveTags(config, selected, availableTagTypes())
		val modifiedSince = this.modifiedSince
		modifiedSince.searchTags.clear()
		modifiedSince.searchTags.addAll(selected)
		val settings = modifiedSince.config
		val editor = settings.prefs.edit()
		editor.putString(settings.keys.modifiedSinceTags, TextUtils.join(",", selected.map { (it as MpdTag).name }))
		editor.apply()
		reloadList()
	}

	/**
	 * The tag choices are bound before reloadList, so the rebuild reads the current selection.
	 */
	override fun onStart() {
		super.onStart()
		val tagsFragment = tagsFragment
		tagsFragment?.bindTags(
				this,
				availableTagTypes(),
				config.savedTags
		)
		reloadList()
	}

	/**
	 * Uses the object passed to the fragment, or resolves this server's RecentlyUpdated meta URI.
	 * since is computed before reload so the new load uses it; an object already loaded or loading
	 * keeps its own value.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		config = MpdStandaloneApp.instance.playbackLoader
		actionContext = activityResultHandler

		val o = mpdObject ?: MpdObjects.resolveObject(MpdUris.metaUri(serverId, RecentlyUpdated.getMeta()))
		recentlyUpdated = (o as RecentlyUpdated)

		val activity = activity
		// The provider is registered against this fragment as lifecycle owner, so it follows the
		// fragment's lifecycle.
		activity?.addMenuProvider(FragmentMenuProvider(this, 15), this)

		if (!recentlyUpdated.isLoadedOrLoading) {
			recentlyUpdated.since = ModifiedSinceFilter(config, requireContext()).computeSince()
			recentlyUpdated.reload()
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?,
	): View {
		return inflater.inflate(R.layout.recently_updated_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Null when the layout has no child fragment with the filter id; later calls use ?. for
		// that case.
		tagsFragment =
			childFragmentManager.findFragmentById(R.id.filter) as TagsFilterFragment?

		check("tags filter fragment not found", tagsFragment == null)

		progressBar = view.findViewById(R.id.progress)

		val listAdapter = TrackListAdapter(this, pendingActions)
		adapter = listAdapter

		// The menu is found in the tag of the action bar's custom view. If it is missing,
		// modifiedSince stays unassigned.
		val host = actionBarHost
		if (host != null) {
			val barButtons = host.customView
			val bb = (barButtons
				?.getTag(R.id.tag_key_actionbar_view)
					) as? RecentlyUpdatedDateMenu
			// Only a RecentlyUpdatedDateMenu supplies the date dialog host and
			// modifiedSince.
			val dateActions = bb as? RecentlyUpdatedDateMenu
			if (dateActions != null) {
				dateActions.dialogHost = DialogHost(10, this)
				this.actionBar = dateActions
				modifiedSince = dateActions.dateFilter
			}
		}
		val resultsList = view.findViewById<ListSliderView>(R.id.list)
		listView = resultsList

		val emptyView = view.findViewById<View>(R.id.empty_list)
		emptyState = EmptyListObserver(emptyView)

		emptyState?.setIcon(viewInfo.getIcon(view.context))
		resultsList.setEmptyView(emptyView)

		resultsList.setAdapter(listAdapter)

		selectionController =
			SelectionController(
				resultsList, listAdapter, this, pendingActions
			)

		scrollController = ScrollSpeedListener(
			resultsList, MultiCallback(
				1, this
			)
		)
		resultsList.setOnItemClickListener(ListItemClickListener(listAdapter, this))

		resultsList.setOnItemLongClickListener(ItemLongClickListener(listAdapter, this))

		if (resultsList.leftEnabled || resultsList.rightEnabled) {
			resultsList.setOnListItemSlideAction(ListSlideActionListener(listAdapter, this, resultsList))
		}

		// Shows the initial count, which is whatever the new adapter holds at this point.
		selectTab(adapter.count)

		// Kept in a field so onDestroyView can unregister the same instance.
		val observer = WeakDataSetObserver(this, 0)
		adapterObserver = observer
		adapter.registerDataSetObserver(observer)

		// After recreation, a date picker restored by the fragment manager is found by its tag.
		// Any different picker still held is dismissed, and the field listeners are attached to
		// the restored one.
		val fragment = childFragmentManager.findFragmentByTag("mafa:date_picker_dialog")
		val datePicker = if (fragment is MaterialDatePicker<*>) fragment else null
		if (datePicker != null) {
			val lastDatePicker = datePickerDialog
			if (lastDatePicker != datePicker) {
				if (lastDatePicker != null) {
					val dialog = lastDatePicker.dialog
					dialog?.dismiss()
				}
				datePickerDialog = datePicker
				datePicker.addOnDismissListener(dismissListener)
				(datePicker as MaterialDatePicker<Long>).addOnPositiveButtonClickListener(dateChangeListener)
			}
		}
	}

	override fun onDestroyView() {
		// Resets per-view state so the next view starts from zero.
		sortIndex = 0
		pendingActions.clear()
		datePickerDialog?.let {
			it.dismiss()
			datePickerDialog = null
		}

		// Unregistered before the field is cleared, because the field holds the only reference to
		// the observer.
		adapter.unregisterDataSetObserver(adapterObserver)

		adapterObserver = null
		// Cuts the controller's links to the list, adapter and callback so it keeps no reference
		// to the destroyed view.
		selectionController?.let {
			(it.registry as BindingRegistry).clear()
			it.listView = null
			it.adapter = null
			it.callback = null
		}
		selectionController = null
		scrollController?.let {
			// Removes a pending idle callback so it cannot run against the detached list.
			it.handler.removeCallbacks(it.idleRunnable)
			it.listView.setOnScrollListener(null)
			it.scrollListener = null
			it.subscription?.let { pending ->
				pending.unsubscribe()
				it.subscription = null
			}
		}
		scrollController = null
		listView?.adapter = null
		// Called last, after every listener on the old view has been detached.
		super.onDestroyView()
	}

	override fun onDestroy() {
		datePickerDialog?.let {
			it.removeOnDismissListener(dismissListener)
			(it as MaterialDatePicker<Long>).removeOnPositiveButtonClickListener(dateChangeListener)
		}
		super.onDestroy()
	}

	/**
	 * Skipped while the fragment is being removed. Otherwise it rebinds the tag choices for the
	 * new types, and forces a reload even when there is no tag filter fragment.
	 */
	override fun onEffectiveTagTypesChanged() {
		if (isRemoving) {
			return
		}

		val filter = tagsFragment
		if (filter != null) {
			filter.bindTags(this, availableTagTypes(), config.savedTags)
		}

		recentlyUpdated.forceReload()
	}

	companion object {
		/** The flags a row click passes on: none. */
		const val NO_FLAGS = 0
	}
}
