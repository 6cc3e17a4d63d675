/*
 * Edits one tag filter for a preset using a tag spinner, an operator spinner and an auto-complete
 * value field, and hands the resulting ByTag to the preset in applyPreset. onCreate restores the
 * filter being edited from saved state or arguments, together with an untouched copy used to
 * detect pending changes. Every spinner or text change replaces tagFilter with a new ByTag. The
 * change then rebinds the value loader through bindValueAdapter and reruns onFilterValueChanged.
 * That method checks the typed text against the loaded values and calls filterNotifier only when
 * the filter or its validity actually changed.
 */
package app.ui2

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import values.TagValueLoader
import app.adapter.MpdTagSpinnerAdapter
import app.db.server.MpdUris
import app.observers.ViewUpdateObserver
import com.google.android.material.textfield.TextInputLayout
import app.filter.FilterNotifier
import software.pelvivia.android.mpd.R
import app.ui3.EnumSpinnerAdapter
import software.pelvivia.android.mpd.data.LoadState
import software.pelvivia.android.mpd.data.Preset
import software.pelvivia.android.mpd.server.FilterOperator
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.ProtocolFeature
import tagfilter.ByTag
import widget.WidgetHelpers

class PresetTagFilterFragment : Fragment(), PresetActionListener {

	companion object {
		const val NO_FLAGS = 0
	}
	/**
	 * Edits never change this object in place; each one assigns a new ByTag, so the equality
	 * checks in hasPendingChanges and onFilterValueChanged compare whole filters.
	 */
	private lateinit var tagFilter: ByTag
	/**
	 * Copied once on first creation and saved with the instance state, so pending changes are
	 * still detected after the fragment is recreated.
	 */
	private lateinit var originalTagFilter: ByTag
	var valueAdapter: TagValueLoader? = null
	private var serverId: Long = 0L
	/**
	 * Starts false and only becomes true in bindValueAdapter for tag any or in
	 * onFilterValueChanged.
	 */
	private var valid: Boolean = false

	override fun isValid(): Boolean = valid

	override fun hasPendingChanges(): Boolean {
		return tagFilter != originalTagFilter
	}

	override fun applyPreset(preset: Preset) {
		preset.filter = tagFilter
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Saved state takes priority over arguments so a recreated fragment resumes the
		// in-progress edit. Missing keys default to tag any, an empty value and Exact, while an
		// unknown enum name makes valueOf throw.
		tagFilter = if (savedInstanceState != null) {
			savedInstanceState.getBundle("tag filter")!!
				.let { b ->
					val tag = b.getString("tag")?.let { MpdTag.valueOf(it) } ?: MpdTag.any
					val value = b.getString("val") ?: ""
					val filterOperator =
						b.getString("op")?.let { FilterOperator.valueOf(it) }
							?: FilterOperator.Exact
					ByTag(tag, value, filterOperator)
				}
		} else {
			if (arguments == null) {
				throw Exception("")
			}

			arguments!!.getBundle("tag filter")!!
				.let { b ->
					val tag = b.getString("tag")?.let { MpdTag.valueOf(it) } ?: MpdTag.any
					val value = b.getString("val") ?: ""
					val filterOperator =
						b.getString("op")?.let { FilterOperator.valueOf(it) }
							?: FilterOperator.Exact
					ByTag(tag, value, filterOperator)
				}
		}

		originalTagFilter = if (savedInstanceState != null) {
			savedInstanceState.getBundle("original tag filter")!!
				.let { b ->
					val tag = b.getString("tag")?.let { MpdTag.valueOf(it) } ?: MpdTag.any
					val value = b.getString("val") ?: ""
					val filterOperator =
						b.getString("op")?.let { FilterOperator.valueOf(it) }
							?: FilterOperator.Exact
					ByTag(tag, value, filterOperator)
				}
		} else {
			// On first creation the untouched copy holds the same fields as the parsed filter.
			ByTag(tagFilter.filterTag, tagFilter.filterValue, tagFilter.filterOperator)
		}

		// serverId is not written in onSaveInstanceState, so it is read from the arguments on
		// every creation and stays 0L without them.
		arguments?.let { serverId = it.getLong("server id") }
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		return inflater.inflate(R.layout.preset_tag_filter_layout, container, false)
	}

	override fun onDestroyView() {
		// Detaches the loader from the text view and its observers before the views go away.
		releaseValueAdapter()
		super.onDestroyView()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Stored under the same keys that onCreate reads back.
		outState.putBundle("original tag filter", originalTagFilter.toBundle())
		outState.putBundle("tag filter", tagFilter.toBundle())
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		filterValueLayout = view.findViewById(R.id.filter_value_layout)
		tagSpinner = view.findViewById(R.id.tag_spinner)
		operatorSpinnerLabel = view.findViewById(R.id.operator_spinner_label)
		operatorSpinner = view.findViewById(R.id.operator_spinner)
		filterValueText = view.findViewById(R.id.filter_value)

		// When no server is found, every tag and every operator is offered.
		val server = WidgetHelpers.getApp().findServerById(serverId)

		val currentTag = tagFilter.filterTag
		// With known tag types only grouping tags are listed, but any and the current tag are
		// always kept so the current selection can still be shown.
		val tags =
			if (server == null || (server.tagTypes == null)) {
				ByTag.tags
			} else {
				val tags = server.tagTypes!!.groupingTags
				ByTag.tags
					.filter { it == MpdTag.any || it == currentTag || tags.contains(it) }
					.toTypedArray()
			}

		filterValueLayout.helperText = getString(R.string.preset_filter_value_helper)
		val adapter = MpdTagSpinnerAdapter(tagSpinner.context, tags, tagFilter.filterTag, false)
		tagSpinner.adapter = adapter
		// The index is taken from the adapter's own filteredTags list, because that list, not the
		// tags array, decides the positions.
		tagSpinner.setSelection(adapter.filteredTags.indexOf(tagFilter.filterTag))

		tagSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				val tag = adapter.getItem(position)
				// The spinner can report the current item again, for example on first layout; this
				// guard stops that from rebinding or notifying.
				if (tag != tagFilter.filterTag) {
					tagFilter = ByTag(tag, tagFilter.filterValue, tagFilter.filterOperator)
					bindValueAdapter()
					onFilterValueChanged()
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {
			}
		}

		// Only offer the operators the server's protocol supports
		val operators = if (server == null) {
			FilterOperator.entries.toTypedArray()
		} else {
			val adp = server.tagTypes
			if (adp == null) {
				FilterOperator.entries.toTypedArray()
			} else {
				val operators = mutableListOf<FilterOperator>()
				if (adp.supportsFeature(ProtocolFeature.filter_v2_expression)) {
					operators.add(FilterOperator.Exact)
				}
				if (adp.supportsFeature(ProtocolFeature.filter_contains_operator)) {
					operators.add(FilterOperator.Contains)
				}
				if (adp.supportsFeature(ProtocolFeature.filter_starts_with_operator)) {
					operators.add(FilterOperator.StartsWith)
				}
				operators.toTypedArray()
			}
		}

		val foAdapter = EnumSpinnerAdapter(
			operators,
			R.layout.spinner_item,
			R.layout.spinner_dropdown_item_with_icon
		)
		operatorSpinner.adapter = foAdapter
		// Restores the stored operator by its position in this adapter.
		operatorSpinner.setSelection(foAdapter.indexOf(tagFilter.filterOperator))
		operatorSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				val op = foAdapter.getItem(position) as FilterOperator
				if (tagFilter.filterOperator != op) {
					tagFilter = ByTag(tagFilter.filterTag, tagFilter.filterValue, op)
					bindValueAdapter()
					onFilterValueChanged()
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {
			}
		}

		filterValueText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}

			// Any setText in bindValueAdapter also ends up here and reruns validation.
			override fun afterTextChanged(s: Editable?) {
				onFilterValueChanged()
			}
		})

		filterValueText.setOnClickListener {
			// Does nothing when the bound loader already matches the tag and operator; the
			// dropdown opens either way.
			bindValueAdapter()
			filterValueText.showDropDown()
		}

		// The first bind also sets control visibility and fills in the restored value.
		bindValueAdapter()
	}

	fun releaseValueAdapter() {
		// Returns at once when nothing is bound, so repeated calls have no effect.
		if (valueAdapter == null) {
			return
		}

		valueAdapter!!.unregisterDataSetObserver(valueObserver)
		// The lateinit view may not be assigned yet if no view was ever created.
		if (this::filterValueText.isInitialized) {
			filterValueText.setAdapter(null)
		}

		valueAdapter!!.listObject?.unregisterObserver(valueAdapter!!)
		valueAdapter!!.observers.clear()

		valueAdapter = null
	}

	fun bindValueAdapter() {
		val context = context ?: return

		val tag = tagFilter.filterTag
		val operator = tagFilter.filterOperator
		val adp = valueAdapter
		val list = adp?.listObject
		// Keeps the current loader when its list already serves this tag and operator.
		if (list != null && (list.mpdTag == tag) && (operator == adp.filterOperator)) {
			return
		}

		releaseValueAdapter()

		// Tag any needs no value, so the operator and value controls are hidden. Clearing the text
		// triggers onFilterValueChanged, which also treats any as valid.
		if (tag == MpdTag.any) {
			operatorSpinner.visibility = View.GONE
			operatorSpinnerLabel.visibility = View.GONE
			filterValueLayout.visibility = View.GONE
			filterValueText.text.clear()
			valid = true
			return
		}

		// Builds a loader for this server's metadata of the chosen tag, filtered by the current
		// operator.
		val newAdapter = TagValueLoader(requireContext(), MpdUris.metaUri(serverId, tag.getItemMeta()), operator)
		valueAdapter = newAdapter
		valueAdapter!!.registerDataSetObserver(valueObserver)

		filterValueText.setAdapter(newAdapter)
		operatorSpinner.visibility = View.VISIBLE
		// Selects the operator again, since the operator spinner was hidden for tag any.
		operatorSpinner.setSelection((operatorSpinner.adapter as EnumSpinnerAdapter).indexOf(tagFilter.filterOperator))
		operatorSpinnerLabel.visibility = View.VISIBLE
		filterValueLayout.visibility = View.VISIBLE

		filterValueLayout.hint = context.getString(
			R.string.preset_filter_value_hint,
			context.getString(tagFilter.filterTag.getItemMeta().titleRes)
		)
		// Puts the stored value back, which triggers validation through the TextWatcher.
		filterValueText.setText(tagFilter.filterValue)
	}

	fun onFilterValueChanged() {
		val _val = filterValueText.text.toString()
		// Starts as a copy of the current filter, so if validation leaves it unchanged the check
		// further down only compares validity.
		var newFilter = ByTag(tagFilter.filterTag, tagFilter.filterValue, tagFilter.filterOperator)

		// The pair holds validity and an optional error text.
		val testResult = when (tagFilter.filterTag) {
			MpdTag.any -> Pair(true, null)
			else -> {
				if (_val.isBlank()) {
					Pair(false, null)
				} else {
					val adapter = filterValueText.adapter as? TagValueLoader

					val load = adapter?.let { adp -> adp.listObject?.loadState ?: LoadState.Invalid }
					var errMsg: String? = null
					// Without loaded values the input can't be matched. While loading, the stored
					// value is kept; when loading failed, the value is left empty
					val value = if ((adapter == null) || (load != LoadState.Loaded)) {
						if ((adapter != null) && (adapter.listObject?.loadFailReason == null)) {
							tagFilter.filterValue
						} else {
							errMsg = getString(
								R.string.preset_filter_value_error_load_failed,
								getString(tagFilter.filterTag.getItemMeta().titleRes),
								adapter?.listObject?.loadFailReason ?: ""
							)
							""
						}
					} else {
						// Exact matches the first mpdName of each item case-insensitively and
						// keeps the server's spelling, so typing "rock" against an item "Rock"
						// gives "Rock", and no match gives "". The other two operators keep the
						// trimmed input.
						val value = when (adapter.filterOperator) {
							FilterOperator.Exact -> {
								if (_val.isBlank()) {
									""
								} else {
									adapter.items
										.find { it.mpdName.first().equals(_val, ignoreCase = true) }
										?.mpdName
										?.first() ?: ""
								}
							}

							FilterOperator.StartsWith, FilterOperator.Contains -> _val.trim()
						}

						// An error is shown only when the stored value differs from the input and
						// the dropdown has no visible items. The "rock"/"Rock" case with visible
						// items therefore shows no error.
						if ((value != _val) && (adapter.visibleItems.isEmpty())) {
							errMsg =
								getString(
									R.string.preset_filter_value_error_no_match,
									getString(tagFilter.filterTag.getItemMeta().titleRes)
								)
						}
						value
					}

					newFilter = ByTag(tagFilter.filterTag, value, tagFilter.filterOperator)
					Pair(
						(tagFilter.filterTag == MpdTag.any) || (value.isNotBlank()),
						errMsg
					)
				}
			}
		}

		val valid = testResult.first
		val errMsg = testResult.second
		// The error text is refreshed on every call, even when no notification follows.
		filterValueLayout.error = errMsg
		// Listeners are notified only when the filter or its validity actually changed.
		if (newFilter == tagFilter && this.valid == valid) {
			return
		}

		this.valid = valid
		this.tagFilter = newFilter
		filterNotifier.notifyChanged()
	}


	/**
	 * Registered on each new loader in bindValueAdapter and removed in releaseValueAdapter.
	 */
	private val valueObserver = ViewUpdateObserver(5, this)
	/**
	 * Notified from onFilterValueChanged whenever the edited filter or its validity changes.
	 */
	val filterNotifier = FilterNotifier(5, PresetEditCallback(this, 0))

	/**
	 * Assigned in onViewCreated; reading them before then throws.
	 */
	private lateinit var tagSpinner: AppCompatSpinner
	private lateinit var operatorSpinner: AppCompatSpinner
	private lateinit var operatorSpinnerLabel: TextView
	lateinit var filterValueLayout: TextInputLayout
	lateinit var filterValueText: AutoCompleteTextView
}
