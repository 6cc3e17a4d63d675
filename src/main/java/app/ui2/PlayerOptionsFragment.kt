/*
 * Edits the player options of a preset while keeping two copies: playerOptions, which the UI
 * changes, and originalPlayerOptions, the values it started from. onCreate fills both from saved
 * state on recreation and otherwise from the arguments bundle. onSaveInstanceState writes both
 * back under the same keys. hasPendingChanges compares the two, and applyPreset pushes the edited
 * copy into a preset.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import work.DatabaseTask
import app.filter.FilterNotifier
import app.toggles.ShuffleToggleListener
import app.util3.AppUtils
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.Preset
import software.pelvivia.android.mpd.server.PlayerOptions

class PlayerOptionsFragment : Fragment(), PresetActionListener {
	@JvmField
	val presetBinder = FilterNotifier(5, DatabaseTask(13, this))
	lateinit var originalPlayerOptions: PlayerOptions
	lateinit var playerOptions: PlayerOptions
	/**
	 * Hands the current edited options to the preset, then notifies it so observers see the
	 * change.
	 */
	override fun applyPreset(preset: Preset) {
		preset.options = playerOptions
		preset.notifyChanged()
	}

	override fun isValid(): Boolean {
		return true
	}

	/**
	 * True as soon as the edited options differ from the starting ones under PlayerOptions
	 * equality.
	 */
	override fun hasPendingChanges(): Boolean {
		return playerOptions != originalPlayerOptions
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		if (savedInstanceState != null) {
			val playerOptions = savedInstanceState.getBundle("player options")!!
			// random, repeat, single and consume are read as nullable booleans. shuffle uses
			// getBoolean, so it reads false when the key is absent.
			this.playerOptions = PlayerOptions(
				AppUtils.getBooleanOrNull(playerOptions, "random"),
				AppUtils.getBooleanOrNull(playerOptions, "repeat"),
				AppUtils.getBooleanOrNull(playerOptions, "single"),
				AppUtils.getBooleanOrNull(playerOptions, "consume"),
				playerOptions.getBoolean("shuffle")
			)
		} else {
			// Without saved state, the arguments must carry a player options bundle. No arguments
			// throws here, and a missing bundle fails at the !! below.
			val extras = arguments ?: throw Exception("")
			val playerOptions = extras.getBundle("player options")!!
			this.playerOptions = PlayerOptions(
				AppUtils.getBooleanOrNull(playerOptions, "random"),
				AppUtils.getBooleanOrNull(playerOptions, "repeat"),
				AppUtils.getBooleanOrNull(playerOptions, "single"),
				AppUtils.getBooleanOrNull(playerOptions, "consume"),
				playerOptions.getBoolean("shuffle")
			)
		}
		if (savedInstanceState != null) {
			val o = savedInstanceState.getBundle("original player options")!!
			originalPlayerOptions = PlayerOptions(
				AppUtils.getBooleanOrNull(o, "random"),
				AppUtils.getBooleanOrNull(o, "repeat"),
				AppUtils.getBooleanOrNull(o, "single"),
				AppUtils.getBooleanOrNull(o, "consume"),
				o.getBoolean("shuffle")
			)
		} else {
			// On a first start the baseline is copied field by field from the options just loaded,
			// so both begin with the same values.
			originalPlayerOptions = PlayerOptions(
				playerOptions.random,
				playerOptions.repeat,
				playerOptions.single,
				playerOptions.consume,
				playerOptions.shuffle
			)
		}

		val extras = arguments
		if (extras != null) {
			extras.getLong("server id")
		}

		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		return inflater.inflate(
			R.layout.preset_player_options_layout,
			container,
			false
		)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val context = requireContext()
		run {
			// Each of the four rows gets a PlayerOptionSetter with its own index (0 random, 1
			// repeat, 2 single, 3 consume) along with its current value.
			AppUtils.setupInfoGridTitle(
				context, PlayerOptionSetter(this, 0),
				view.findViewById<View>(R.id.title_random) as TextView,
				view.findViewById<View>(R.id.o_random) as TextView,
				R.drawable.ic_random_black_24px, playerOptions.random
			)
			AppUtils.setupInfoGridTitle(
				context, PlayerOptionSetter(this, 1),
				view.findViewById<View>(R.id.title_repeat) as TextView,
				view.findViewById<View>(R.id.o_repeat) as TextView,
				R.drawable.ic_repeat_black_24dp, playerOptions.repeat
			)
			AppUtils.setupInfoGridTitle(
				context, PlayerOptionSetter(this, 2),
				view.findViewById<View>(R.id.title_single) as TextView,
				view.findViewById<View>(R.id.o_single) as TextView,
				R.drawable.ic_single_black_24px, playerOptions.single
			)
			AppUtils.setupInfoGridTitle(
				context, PlayerOptionSetter(this, 3),
				view.findViewById<View>(R.id.title_consume) as TextView,
				view.findViewById<View>(R.id.o_consume) as TextView,
				R.drawable.ic_consume_black_24px, playerOptions.consume
			)
			// The switch is optional in the layout. When present, it starts from the current
			// shuffle value.
			val shuffle = view.findViewById<SwitchCompat>(R.id.shuffle)
			if (shuffle != null) {
				shuffle.isChecked = playerOptions.shuffle
				shuffle.setOnCheckedChangeListener(
					ShuffleToggleListener(
						2,
						this
					)
				)
			}
		}
	}

	/**
	 * These keys match the ones read in onCreate, so a recreated fragment restores both the edits
	 * and the baseline.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putBundle(
			"original player options",
			originalPlayerOptions.toBundle()
		)
		outState.putBundle("player options", playerOptions.toBundle())
	}
}
