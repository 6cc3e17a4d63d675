/*
 * Edits one radio station's fields. Depending on the intent's ids, it either loads an existing
 * stored station or starts a blank one. The activity observes the station and builds one text
 * field per TagField entry once the station is loaded, either at once in onCreate or later in
 * onLoadStateChanged. Comparing editedInfo with originalInfo decides whether save is enabled and
 * whether leaving asks for confirmation. Save results come back through onSaveFinished, and a
 * one-second repeating UiTimerTask runs while the screen is resumed.
 */
package software.pelvivia.android.mpd.radio

import app.albumart.ImageSize
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.os.Bundle
import android.text.Editable
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.ui2.BaseActivity
import com.google.android.material.textfield.TextInputLayout
import app.ui.DialogClickListener
import app.favorites.ActionClickListener
import app.imageloader.DialogHost
import app.imageloader.ImageRequest
import app.imageloader.ImageViewSetter
import app.db.server.MpdUri
import app.db.server.MpdUris
import widget.WidgetHelpers
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.MpdObjectObserver
import software.pelvivia.android.mpd.data.RadioStation
import software.pelvivia.android.mpd.data.RadioStations
import software.pelvivia.android.mpd.panes.AppStatusPane
import app.radio.DataListenerAdapter
import app.radio.EditTextWatcher
import app.radio.SaveStationsTask
import app.radio.SaveTaskListener
import app.radio.StationEditDialogListener
import app.radio.StationField
import app.radio.StationInfo
import app.radio.TagField
import app.radio.UiTimerTask
import app.status.AppStatusBarFragment
import app.status.StatusMessageType
import kotlin.text.isBlank
import app.observers.ToolbarButtonItem
import app.ui4.CountryNames
import app.ui4.InsetRuleSets
import app.ui4.TextHelper
import app.ui4.TableLogKt
import java.util.Locale
import java.util.Timer

class RadioStationEditActivity : BaseActivity(), MpdObjectObserver, SaveTaskListener {


	lateinit var stationStore: CountryNames
	/**
	 * Loaded and cached by getStations() on first call and stays null until then; its observer is
	 * removed in onDestroy only if that happened.
	 */
	var allStations: RadioStations? = null
	var stationsObserver: DataListenerAdapter? = null

	var serverId: Long = 0
	@JvmField
	var countryChangedAt: Long = 0
	@JvmField
	var titleChangedAt: Long = 0
	@JvmField
	var logoChangedAt: Long = 0
	lateinit var  fieldsContainer: LinearLayout
	lateinit var   titleView: TextView
	lateinit var   subtitleView: TextView
	lateinit var   itemImageView: ImageView
	/**
	 * Set once in onCreate, either resolved from the server URI or created fresh with dbId, and
	 * observed by this activity until onDestroy.
	 */
	lateinit var  radioStation: RadioStation
	/**
	 * The station's by-name URI as it was when loaded; onObjectChanged compares it with the
	 * current one to move a favorite after a rename.
	 */
	lateinit var  originalFavoritesUri: MpdUri
	var isNewStation = false
	@JvmField
	var dbId: Long = 0

	/**
	 * Makes populateFields build the field views only once, whichever of onCreate or
	 * onLoadStateChanged calls it first.
	 */
	var isPopulated = false
	@JvmField
	var isPopulatingFields = false
	var refreshTimer: Timer? = null


	val actionButtonHolder = ToolbarButtonItem()


	@JvmField
	val editedInfo = StationInfo()
	val originalInfo = StationInfo()


	/**
	 * One entry per TagField, in enum order; empty until populateFields runs, so both validity
	 * checks return true before then.
	 */
	val fieldHolders = ArrayList<StationField>()

	/**
	 * Filled in onCreate with the lower-cased, locale-displayed country name as key and the ISO
	 * region code as value.
	 */
	val countryCodes = HashMap<String, String>()


	fun updateSaveButton() {

		val doSave = actionButtonHolder.materialButton

		// The button is enabled only when every field passes its validator and at least one value
		// differs from the original.
		doSave.isEnabled = areFieldsValid() && hasUnsavedChanges()

	}


	/**
	 * Unlike areFieldsValid, this calls validateField on every holder without short-circuiting, so
	 * later fields are still validated after an earlier one fails.
	 */
	fun areAllFieldsValid(): Boolean {

		// The field holders are created in `populateFields()`
		var valid = true

		for (stationField in fieldHolders) {

			val isValid = stationField.validateField()

			valid = valid && isValid

		}

		return valid

	}


	override fun onObjectChanged(station: MpdObject) {

		station.toString()


		// Only RadioStation notifications are handled; any other object type is ignored.
		val station2 = (station as? RadioStation) ?: return

		// Move the favorite along when the edited station got a new name
		if ((station2.stationRow.dbId == radioStation.stationRow.dbId) && !isNewStation) {

			// The favorite moves only if the original URI had a name and the station's current
			// by-name URI differs, as after the name field is saved with a new value.
			if (originalFavoritesUri.hasName() && (originalFavoritesUri != station2.getByNameUri())) {

				val sc = WidgetHelpers.getFavoritesRepository()

				sc.moveFavorite(originalFavoritesUri, station2.getFavoritesUri())

			}

		}

	}


	override fun onSaveFinished(task: SaveStationsTask) {

		// Saved means exactly one station was updated or exactly one was added; for example,
		// countAdd 1 and countUpd 0 gives true.
		val countUpd = SaveStationsTask.countOf(task.updatedStations)
		val updateWorked = (countUpd == 1)
		val countAdd = SaveStationsTask.countOf(task.addedStations)
		val addWorked = (countAdd == 1)

		val stationSaved = (addWorked || updateWorked)


		// No message is shown and the activity is not finished once it is finishing or below
		// STARTED.
		if (this.isFinishing || (this.lifecycle.currentState < Lifecycle.State.STARTED)) {

			return

		}


		if (stationSaved) {

			actionBarState?.run {

				addFormattedMessage(StatusMessageType.Info, R.string.radio_station_saved)

			}


			finish()


			return

		}


		actionBarState?.run {

			addFormattedMessage(StatusMessageType.Error, R.string.radio_station_save_failed)

		}


		return

	}


	/**
	 * Shares its path with onBackPressed2, so unsaved edits always go through the confirmation
	 * dialog; returns true in both branches.
	 */
	override fun goHome(): Boolean {

		if (hasUnsavedChanges()) {

			showUnsavedDialog()

		} else {

			finish()

		}

		return true

	}


	override fun onBackPressed2() {

		if (hasUnsavedChanges()) {

			showUnsavedDialog()

		} else {

			finish()

		}

	}


	override fun onCreate(savedInstanceState: Bundle?) {
		stationStore = WidgetHelpers.getApp().mediaScanner

		setupEdgeToEdge()
		setContentView(R.layout.activity_radio_station_edit)
		super.onCreate(savedInstanceState)

		// Map lower case country names to their ISO codes
		val locale = Locale.getDefault()
		// Display names follow the default locale, so with an English default, "DE" maps from
		// "germany".
		for (code in Locale.getISOCountries()) {
			val l = Locale.Builder().setRegion(code).build()
			val name = l.displayCountry.lowercase(locale)
			countryCodes[name] = code
		}

		// A missing extra also reads as 0, which marks the station as new.
		dbId = intent?.getLongExtra("mafa:db_id", 0L) ?: 0L
		val serverIdExtra = intent?.getLongExtra("mafa:server_id", 0L) ?: 0L

		val isNew = (dbId == 0L)

		isNewStation = isNew

		// Ensure Status Bar Fragment is added
		val statusPane = AppStatusPane()
		val m = supportFragmentManager
		// Adds the status fragment only when no fragment with that tag exists, so recreation does
		// not add a second one; commitNow applies it before layout lookups continue.
		if (m.findFragmentByTag(statusPane.getKey()) == null) {
			val ft = m.beginTransaction()
			ft.add(R.id.status_pane, AppStatusBarFragment(), statusPane.getKey())
			ft.disallowAddToBackStack()
			ft.commitNow()
		}

		// Header Button Setup
		supportActionBar?.let { menu ->
			actionButtonHolder.attach(this@RadioStationEditActivity, menu, null, false)
			actionButtonHolder.materialButton.apply {
				setText(R.string.menu_save)
				id = R.id.action_save
				contentDescription = resources.getString(R.string.menu_save)

				setOnClickListener(
                    ActionClickListener(
                        8,
                        this@RadioStationEditActivity
                    )
                )
			}
			setToolbarConfig(R.drawable.ic_close_white_24dp, R.string.cd_close)
			menu.subtitle = getString(if (dbId == 0L) R.string.title_radio_new else R.string.title_radio_edit)
		}

		fieldsContainer = requireViewById(R.id.fields)
		titleView = requireViewById(R.id.title)
		subtitleView = requireViewById(R.id.subtitle)
		itemImageView = requireViewById(R.id.item_image)

		serverId = serverIdExtra

		// Resolve the stored station, or start a new one
		radioStation = if (serverIdExtra != 0L && dbId != 0L) {
			val meta = RadioStation.getMeta()
			val uri = MpdUris.serverUriBuilder(serverIdExtra)
				.appendEncodedPath(meta.mpdType.name)
				.appendEncodedPath("id")
				.appendPath(dbId.toString())
				.build()
			MpdObject.require(MpdUri(uri)) as RadioStation
		} else {
			RadioStation().apply { setDbId(this@RadioStationEditActivity.dbId) }
		}

		// A new or already loaded station can be shown right away
		if (dbId == 0L || radioStation.isLoaded) {
			populateFields()
		}


		// For a new station originalFavoritesUri is never assigned. onObjectChanged() reads it
		// only when isNewStation is false.
		if (radioStation.isLoaded) {

			originalFavoritesUri = radioStation.getByNameUri()

		}


		// Registered after the first populate attempt; onLoadStateChanged and onObjectChanged
		// arrive through this registration.
		radioStation.registerObserver(this)


		TableLogKt.applyInsets(
            findViewById<ViewGroup>(R.id.content)!!,
            InsetRuleSets.PADDING,
            InsetRuleSets.NONE,
            InsetRuleSets.PADDING,
            InsetRuleSets.PADDING
        )
		findViewById<ViewGroup>(R.id.header)?.let {
			TableLogKt.applyInsets(it, InsetRuleSets.NONE, InsetRuleSets.NONE, InsetRuleSets.NONE, InsetRuleSets.PADDING)
		}
	}


	override fun onDestroy() {

		actionButtonHolder.detach()
		refreshTimer?.cancel()
		refreshTimer = null
		radioStation.unregisterObserver(this)
		// The list observer exists only if getStations() was called, so both null checks are
		// needed.
		allStations?.run { stationsObserver?.let { unregisterObserver(it) } }


		super.onDestroy()

	}


	override fun onPause() {

		super.onPause()

		// The timer lives only between onResume (or populateFields) and onPause, and is rebuilt on
		// the next resume.
		refreshTimer?.run {

			cancel()

			refreshTimer = null

		}

	}


	override fun onResume() {

		var tim = refreshTimer

		if (tim == null) {

			// First run after 1000 ms, then every 1000 ms.
			tim = Timer()

			val tyme = UiTimerTask(0, this)

			tim.schedule(tyme, 1000, 1000)

		}


		refreshTimer = tim


		super.onResume()

	}


	/**
	 * Title, message and the save button appear only when there are unsaved changes; the positive
	 * button also needs valid fields. Negative and neutral buttons are always added.
	 */
	fun showUnsavedDialog() {

		val builder = MaterialAlertDialogBuilder(this, 0)

		if (hasUnsavedChanges()) {

			builder.setTitle(R.string.confirm_unsaved_title)

			builder.setMessage(R.string.confirm_unsaved_message)

			if (areFieldsValid()) {

				builder.setPositiveButton(R.string.confirm_unsaved_positive, StationEditDialogListener(this, 0))

			}

		}


		builder.setNegativeButton(R.string.confirm_unsaved_negative, StationEditDialogListener(this, 1))

		builder.setNeutralButton(R.string.confirm_unsaved_neutral, DialogClickListener(2))


		val conf = builder.create()

		conf.show()

	}


	fun getStations(): RadioStations {

		// The first call resolves the list through MpdObject.require, caches it and registers a
		// DataListenerAdapter; later calls return the cache.
		return allStations ?: let {

			val uri = RadioStations.getMeta().run { MpdUris.metaUri(serverId, this) }

			val loaded = MpdObject.require(uri) as RadioStations

			allStations = loaded

			stationsObserver = DataListenerAdapter(0, this)

			loaded.registerObserver(stationsObserver!!)


			loaded

		}

	}


	override fun onLoadStateChanged(station: MpdObject) {

		// Populates only the first time the station reports loaded; the favorite URI is captured
		// before the fields are built.
		if (!isPopulated && station.isLoaded) {

			if (!isPopulated && !isNewStation) {

				originalFavoritesUri = radioStation.getByNameUri()

			}


			populateFields()

		}

	}


	fun hasUnsavedChanges(): Boolean {

		val changes = StringBuilder()

		val ed = editedInfo
		val or = originalInfo


		fun ifDiff(value1: Any?, value2: Any?) {

			if (value1 != value2) {

				changes.append(
					StringBuilder("").append(value1).append(" <> ").append(value2).append(", ")
				)

			}

		}


		ifDiff(ed.name, or.name)
		ifDiff(ed.streamUri, or.streamUri)
		ifDiff(ed.homepageUri, or.homepageUri)
		ifDiff(ed.imageUri, or.imageUri)
		ifDiff(ed.countryName, or.countryName)
		ifDiff(ed.countryCode, or.countryCode)
		ifDiff(ed.language, or.language)
		ifDiff(ed.tags, or.tags)
		ifDiff(ed.provider, or.provider)
		ifDiff(ed.providerId, or.providerId)


		changes.toString()


		// The result depends only on StationInfo equality between the edited and original copies.
		return ed != or

	}


	fun areFieldsValid(): Boolean {

		// The field holders are created in `populateFields()`
		var valid = true

		// Short-circuits at the first invalid field and, unlike areAllFieldsValid, runs validators
		// directly instead of validateField.
		for (stationField in fieldHolders) {

			valid = valid && stationField.run {

				val label = editField

				val value = editText


				// A validator returns null for a valid value; its inputs include the station list,
				// which getStations loads on first use.
				val t = label.validator.invoke(activity, stationInfo, activity.getStations(), trimToNull(activity, value.text))

				(t == null)

			}

		}

		return valid

	}


	fun populateFields() {

		val wasPopulated = isPopulated
		isPopulated = true


		// Everything below runs once, so later calls are no-ops.
		if (!wasPopulated) {

			val loaded = radioStation.stationRow

			editedInfo.copyFrom(loaded)
			// originalInfo is copied from editedInfo, so the two start equal and save stays
			// disabled until an edit.
			originalInfo.copyFrom(editedInfo)


			TagField.entries.forEach { editField ->

				val stationField = StationField(this, originalInfo, editField)

				fieldHolders.add(stationField)


				val editLayout = layoutInflater.inflate(editField.layoutRes, fieldsContainer, false)


				with(editLayout as TextInputLayout) {

					stationField.layout = this

					val id = editField.id
					setId(id)
					hint = getString(editField.hintRes)


					// Ensure the END_ICON is not handled by the layout's internal logic
					endIconMode = TextInputLayout.END_ICON_NONE

					val tlistener = ActionClickListener(9, stationField)

					setEndIconOnClickListener(tlistener)

					setEndIconDrawable(R.drawable.ic_baseline_undo_24)
					setEndIconContentDescription(R.string.cd_revert_field_value)

					isEndIconVisible = false


					// The lookup by R.id.input_edit_text must come before the id is replaced with
					// editField.id.
					val editText = requireViewById<EditText>(R.id.input_edit_text)

					stationField.editText = editText
					with(editText) {

						setId(id)
						inputType = editField.inputType
						imeOptions = EditorInfo.IME_ACTION_NEXT


						// If we have a cursor mapper, bind it
						editField.cursorMapper?.invoke(this)


						addTextChangedListener(EditTextWatcher(this@RadioStationEditActivity, stationField))

					}


					fieldsContainer.addView(this)

				}

			}


			titleView.text = editedInfo.name
			subtitleView.text = TextHelper.formatCountryName(editedInfo.countryCode, editedInfo.countryName) ?: ""


			val imgMan = WidgetHelpers.getRadioStationManager()
			val dialogHost = itemImageView.let { DialogHost(it) }
			val imageSetter = ImageViewSetter(itemImageView)
			val imageSize = ImageSize(120, 120)
			val request = ImageRequest(dialogHost, imageSetter, imageSize, itemImageView.resources)

			imgMan.loadThumbnail(this, request, editedInfo.imageUri)


			isPopulatingFields = true

			// isPopulated was set true above, so every field is enabled and filled from
			// originalInfo through its getter.
			fieldHolders.forEach { act ->

				act.editText.isEnabled = act.activity.isPopulated

				if (act.activity.isPopulated) {

					act.editText.run {

						setText(act.editField.getter.invoke(act.stationInfo))

					}

				} else {

					act.editText.setText(null)

				}

			}


			isPopulatingFields = false



			updateSaveButton()
			areAllFieldsValid()


			// Starts the same one-second timer as onResume if none is running, since loading may
			// finish after resume.
			var tim = refreshTimer

			if (tim == null) {

				tim = Timer()

				val tyme = UiTimerTask(0, this)

				tim.schedule(tyme, 1000, 1000)

			}


			refreshTimer = tim

		}

	}


	companion object {

		const val NO_FLAGS2 = 0

		@JvmStatic
		fun trimToNull(activity: RadioStationEditActivity, value: Editable?): String? {

			return value?.toString()?.let {

				var start = 0

				var end = it.length - 1

				var startedTrimming = false


				while (start <= end) {

					// Reads from the front until the first non-space character is found, then
					// switches to reading from the back.
					val it2code = it[if (!startedTrimming) start else end].code <= 32


					if (!startedTrimming) {

						if (it2code) {

							start++

						} else {

							startedTrimming = true

						}

					} else {

						if (it2code) {

							end--

						} else {

							break

						}

					}

				}


				it.subSequence(start, end + 1).toString()

			}.takeIf { (it != null) && !it.isBlank() }

		}

	}


}
