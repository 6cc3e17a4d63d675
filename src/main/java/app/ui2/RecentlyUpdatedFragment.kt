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
import androidx.emoji2.text.s_2
import ca.SelectionController
import com.google.android.material.datepicker.MaterialDatePicker
import actions.ActionContext
import i2.SortPreferences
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
import app.ui4.PaneHostDelegate
import app.ui4.TextHelper
import app.ui4.TableLogKt.check
import app.config.AlbumsGroupMode
import app.config.IntPreference
import app.config.ModifiedSinceFilter
import app.db.server.MpdTag
import app.db.server.MpdUri
import app.db.server.MpdUris
import app.util3.ItemActionHandler

/**
 * Lists the tracks recently updated on one server, filtered by the modified-since settings and the
 * selected tags. The list is rebuilt by a ResultsUpdater run on the app executor.
 */
class RecentlyUpdatedFragment : MpdObjectFragment(), PaneHost, TagsFilterCallback {

	private lateinit var adapter: TrackListAdapter
	private lateinit var config: IntPreference
	private var actionBar: RecentlyUpdatedDateMenu? = null
	private lateinit var configModifiedSince: ModifiedSinceFilter
	private lateinit var recentlyUpdated: RecentlyUpdated

	private var scrollController: ScrollSpeedListener? = null
	private var selectionController: SelectionController? = null
	private var emptyState: EmptyListObserver? = null
	private var progressBar: ProgressBar? = null
	private var countView: TextView? = null
	private var adapterObserver: WeakDataSetObserver? = null
	private var loadTask: ResultsUpdater? = null

	private var menuItemFirst: MenuItem? = null
	private var menuItemSecond: MenuItem? = null
	private var menuItemThird: MenuItem? = null
	private var menuItemFourth: MenuItem? = null

	private var datePickerDialog: MaterialDatePicker<*>? = null
	private var tagsFragment: TagsFilterFragment? = null
	private var listView: ListSliderView? = null
	private var sortPrefs: SortPreferences? = null
	private val pendingActions = BindingRegistry()
	private val dateChangeListener = DismissListener(10, this)
	private val dismissListener = ListItemHolder2(this)
	private var sortIndex = 0

	override fun invalidateMenu() {
		super.invalidateMenu()
		adapter.notifyDataSetChanged()
	}

	override fun onObjectChanged(o: MpdObject) {
		// Changes to any other object are ignored.
		if (o === recentlyUpdated) {
			super.onObjectChanged(o)
			val status = recentlyUpdated.loadState
			if (status.isLoaded())
				reloadList()
			else if (status == LoadState.Failed &&
				"Connection closed by server" == recentlyUpdated.loadFailReason) {
				statusMessenger.show(StatusMessageType.Error,
						R.string.modified_since_conn_closed)
			} else {
				showLoadFailure()
			}
			// This runs after either branch above, so the spinner shows whenever the object is
			// loading.
			if (status.isLoading())
				progressBar?.visibility = View.VISIBLE
		}
	}

	override fun onObjectLoaded(o: MpdObject) {
		// Nothing is reloaded while the fragment is inactive; onStart reloads anyway.
		if (isActive && (o === recentlyUpdated)) {
			reloadList()
		}
	}

	/**
	 * Refreshes the empty-list view. For a failed load with an MPD error code, a tip in the
	 * negative colour is added under the failure reason.
	 */
	private fun showLoadFailure() {
			emptyState?.update(
					adapter.count, null, recentlyUpdated)

		val failReason = recentlyUpdated.loadFailReason
		val failure = recentlyUpdated.mpdFailure
		val showHelp = recentlyUpdated.loadState == LoadState.Failed &&
				failure != null && failure.errorCode != Command.MpdErrorCode.UnknownError
		if (showHelp) {
			@StringRes val helpRes =
				when (failure?.errorCode) {
					Command.MpdErrorCode.ACK_ERROR_UNKNOWN -> R.string.modified_since_bug
					Command.MpdErrorCode.ACK_ERROR_ARG -> R.string.modified_since_not_supported
					else -> 0
				}
			// Zero means the error code has no tip, and the message set by update() stays.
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

	private fun reloadList() {
		// Flags the running update as cancelled before a new one replaces it in loadTask.
		loadTask?.cancelled = true

		// The Elvis operator binds tighter than !=, so a null sortPrefs is compared as ByTitle.
		val squishSubdirectories =
			recentlyUpdated.effectiveAlbumsMode != sortPrefs?.albumsMode ?: AlbumsGroupMode.ByTitle

		// Without a tags fragment, the default tags are used.
		val albumTags = tagsFragment?.selectedTags ?: MpdTag.defaultTags()
		// The sort mode is None when byDate is off; otherwise byDateDesc picks Descending over
		// Ascending.
		val updateParams =
			ResultsUpdater(
				this,
				recentlyUpdated.list,
				albumTags,
				configModifiedSince.grouped,
				if (!configModifiedSince.byDate)
					SortMode.None
				else if (configModifiedSince.byDateDesc)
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
		val tags = ServerUtils.tagTypes(currentServer())
		if (tags.contains(MpdTag.track)) {
			tags.remove(MpdTag.file)
		} else {
			tags.add(MpdTag.file)
		}
		return tags
	}

	override val mpdUri2: MpdUri
		get() {
			val baseUri = mpdUri.uri.buildUpon()
			// Each selected tag adds its own "tag" parameter, so two tags give tag=a&tag=b.
			tagsFragment?.selectedTags?.forEach { tag -> baseUri.appendQueryParameter("tag", tag.name) }
			// configModifiedSince is assigned only in onViewCreated, and only when the action bar
			// is a RecentlyUpdatedDateMenu. Until then these filter parameters are left out.
			if (::configModifiedSince.isInitialized) {
				baseUri.appendQueryParameter("grouped", "${configModifiedSince.grouped}")
				baseUri.appendQueryParameter("since", "${recentlyUpdated.since}")
				baseUri.appendQueryParameter("by_date", "${configModifiedSince.byDate}")
				baseUri.appendQueryParameter("by_date_desc", "${configModifiedSince.byDateDesc}")
			}
			return MpdUri(baseUri.build())
		}

	override val paneHost: PaneHostDelegate?
		get() = null

	override fun onItemLongClick(o: MpdObject): Boolean {
		// The cast throws if the selection handler is not an ItemActionHandler.
		return (adapter.selection.handler as ItemActionHandler).handleLongClick(o)
	}

	override fun onSelectionChanged(sender: View) {}
	override fun isItemSelectable(item: MpdObject): Boolean {
		val uri = item.favoritesUri
		val favorites = favoriteModel
		// With no favorites model, no item is selectable.
		val isFavorite = favorites != null && favorites.isFavorite(uri)
		return isFavorite
	}

	override fun getPlayer(): ActionContext {
		return actionContext
	}

	override fun selectTab(position: Int) {
		// position carries the item count here; in a US locale, 1234 shows as "1,234".
		countView?.text = NumberFormat.getIntegerInstance().format(position.toLong())
		showLoadFailure()
	}

	override fun onTagsSelected(tagsFragment: TagsFilterFragment) {
		val selected = tagsFragment.selectedTags
		// The selection is stored twice: as the tag filter in config, and as comma-joined names in
		// the modified-since preferences.
		ServerUtils.storeTagFilter(config, selected, availableTagTypes())
		val modifiedSince = configModifiedSince
		modifiedSince.tags.clear()
		modifiedSince.tags.addAll(selected)
		val settings = modifiedSince.settings
		val editor = settings.prefs.edit()
		// Two tags named a and b are saved as "a,b".
		editor.putString(settings.keys.modifiedSinceTags, TextUtils.join(",", selected.map { it.name }))
		editor.apply()
		reloadList()
	}

	override fun onStart() {
		super.onStart()
		val tagsFragment = tagsFragment
		// The tags fragment is set up before reloadList, which reads its selectedTags.
		tagsFragment?.setup(
				this,
				availableTagTypes(),
				config.tagFilter()
		)
		reloadList()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		config = MpdStandaloneApp.instance.playbackLoader

		// When no object was passed in, one is created from this server's URI; the cast throws for
		// any other type.
		val o = mpdObject ?: MpdObject.forUri(MpdUris.create(serverId, RecentlyUpdated.getMeta()))
		recentlyUpdated = (o as RecentlyUpdated)

		val activity = activity
		activity?.addMenuProvider(FragmentMenuProvider(this, 15), this)

		// An object that is loaded or loading is left alone. Otherwise the stored since value is
		// set before reload, so the query uses it.
		if (!recentlyUpdated.isLoadedOrLoading) {
			recentlyUpdated.since = ModifiedSinceFilter(config, requireContext()).since()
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

		tagsFragment =
			childFragmentManager.findFragmentById(R.id.filter) as TagsFilterFragment?

		check("tags filter fragment not found", tagsFragment == null)

		progressBar = view.findViewById(R.id.progress)

		val listAdapter = TrackListAdapter(this, pendingActions)
		adapter = listAdapter

		val host = mainHost()
		if (host != null) {
			val barButtons = host.actionBarView()
			val bb = (barButtons
				?.getTag(R.id.tag_key_actionbar_view)
					) as? RecentlyUpdatedDateMenu
			// Only a RecentlyUpdatedDateMenu supplies the date dialog host and
			// configModifiedSince.
			val dateActions = bb as? RecentlyUpdatedDateMenu
			if (dateActions != null) {
				dateActions.dialogHost = DialogHost(10, this)
				this.actionBar = dateActions
				configModifiedSince = dateActions.modifiedSince
			}
		}
		val resultsList = view.findViewById<ListSliderView>(R.id.list)
		listView = resultsList

		val emptyView = view.findViewById<View>(R.id.empty_list)
		emptyState = EmptyListObserver(emptyView)

		emptyState?.setIcon(meta.icon(view.context))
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

		// Slide actions are wired only when at least one slide direction is enabled.
		if (resultsList.slideLeftEnabled || resultsList.slideRightEnabled) {
			resultsList.setOnListItemSlideAction(s_2(listAdapter, this, resultsList))
		}

		// Shows the starting count before the observer takes over updates.
		selectTab(adapter.count)

		val observer = WeakDataSetObserver(this, 0)
		adapterObserver = observer
		adapter.registerDataSetObserver(observer)

		// A date picker restored by the fragment manager is adopted again. An older, different
		// picker is dismissed, and the listeners are attached to the new one.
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
				datePicker.I.add(dateChangeListener)
				datePicker.F.add(dismissListener)
			}
		}
	}

	override fun onDestroyView() {
		// Undoes onViewCreated before super: observers, listeners and the adapter are detached, so
		// they drop their hold on the list view.
		sortIndex = 0
		pendingActions.clear()
		datePickerDialog?.let {
			it.dismiss()
			datePickerDialog = null
		}

		adapter.unregisterDataSetObserver(adapterObserver)

		adapterObserver = null
		selectionController?.let {
			(it.registry as BindingRegistry).clear()
			it.listView = null
			it.adapter = null
			it.callback = null
		}
		selectionController = null
		scrollController?.let {
			// The queued scroll runnable is removed and any pending update cancelled before the
			// callback is dropped.
			it.handler.removeCallbacks(it.scrollRunnable)
			it.listView.setOnScrollListener(null)
			it.callback = null
			it.pendingUpdate?.let { pending ->
				pending.cancel()
				it.pendingUpdate = null
			}
		}
		scrollController = null
		listView?.adapter = null
		super.onDestroyView()
	}

	override fun onDestroy() {
		// Removes the listeners added in onViewCreated from a picker still held.
		datePickerDialog?.let {
			it.I.remove(dateChangeListener)
			it.F.remove(dismissListener)
		}
		super.onDestroy()
	}

	override fun onEffectiveTagTypesChanged() {
		// Nothing is refreshed while the fragment is being removed.
		if (isRemoving) {
			return
		}

		val filter = tagsFragment
		if (filter != null) {
			filter.setup(this, availableTagTypes(), config.tagFilter())
		}

		recentlyUpdated.forceReload()
	}

}
