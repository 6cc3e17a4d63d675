/*
 * Bottom-sheet fragment for editing the home screen. It finds its host fragment through a tag
 * passed in the arguments, wires show-all, hide-all, reset and two count checkboxes to one action
 * dispatcher, and opens the options panel expanded. The preference listeners and the bottom-sheet
 * callback made in onViewCreated are released in onDestroyView, and onDone hides the sheet.
 */
package home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.config.ListenerList
import app.favorites.ActionDispatcher
import app.ui2.ActionCallback
import app.ui2.ActionModeFragment
import app.sheet.BottomSheetCallback
import app.ui2.FragmentHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp

class HomeEditSheet : ActionModeFragment(), ActionCallback {
	var behavior: BottomSheetBehavior<View>? = null
	var behaviorCallback: BottomSheetCallback? = null
	@JvmField
	var host: HomeEditHost? = null
	val disposables = ListenerList()

	/**
	 * An expanded sheet is collapsed and reported as handled; only otherwise does the parent class
	 * decide.
	 */
	override fun isReady(): Boolean {
		val b = behavior
		return if (b != null && b.state == BottomSheetBehavior.STATE_EXPANDED) {
			behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
			true
		} else super.isReady()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.home_edit_bottom_sheet_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		FragmentHelper.attach(this)

		// The host is found by the "host" tag from the arguments. If it is missing or not a
		// HomeEditHost, host stays null.
		val f = parentFragmentManager.findFragmentByTag(
			arguments?.getString("host")
		)
		val d = (f as? HomeEditHost)
		if (d != null) {
			host = d
		}


		val ad = ActionDispatcher(18, this)

		ad(view.findViewById(R.id.action_show_all))
		ad(view.findViewById(R.id.action_hide_all))
		ad(view.findViewById(R.id.action_reset_to_default))

		val client = MpdStandaloneApp.settings()
		val keys = client.keys
		run {
			val c = view.findViewById<CheckBox>(R.id.action_show_counts)
			c.isChecked = client.prefs.getBoolean(keys.showCountsKey, false)
			ad(c)

			// Each checkbox gets a CheckBoxBinder, with third argument 0 here and 1 below, kept in
			// disposables so onDestroyView can drop both.
			val l = client.createPreference(keys.showCountsKey, CheckBoxBinder(c, client, 0))
			disposables.addListener(l)
		}
		run {
			val c = view.findViewById<CheckBox>(R.id.action_count_locally)
			c.isChecked = client.isLocallyCountAllTags()
			ad(c)

			val l = client.createPreference(keys.showCountsKey, CheckBoxBinder(c, client, 1))
			disposables.addListener(l)
		}

		val b = BottomSheetBehavior.from(view.findViewById<View>(R.id.options_panel))
		behaviorCallback = BottomSheetCallback(2, this)
		// The callback is held in a field so onDestroyView can remove exactly this instance from
		// the behavior.
		b.addBottomSheetCallback(behaviorCallback!!)

		b.state = BottomSheetBehavior.STATE_EXPANDED
		behavior = b
	}

	override fun onDestroyView() {
		val b = behavior
		if (b != null) {
			val c = behaviorCallback
			if (c != null) {
				b.removeBottomSheetCallback(c)
				behaviorCallback = null
			}
			behavior = null
		}

		// Clearing drops the two preference listeners registered in onViewCreated.
		disposables.clearListeners()

		FragmentHelper.detach(this)
		super.onDestroyView()
	}

	override fun onDone() {
		// The sheet must be made hideable first, or the behavior does not accept the hidden state.
		behavior?.isHideable = true
		behavior?.state = BottomSheetBehavior.STATE_HIDDEN
	}

	companion object {
		const val defaultFlags = 0
	}
}
