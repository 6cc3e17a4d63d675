/*
 * Shows one preset's name, options summary and player options, and hosts an editor child fragment
 * while an action mode runs. Starting the action mode adds the editor under the "preset editing"
 * tag and shrinks the edit button. Ending it grows the button back and removes the editor. The
 * save item is enabled only while the editor reports valid pending changes. Saving dispatches an
 * action on the preset and, for a favorite whose favorites URI changed, moves the favorite to the
 * new URI. An observer on the server's preset list, plus the object callbacks, keep the page
 * current.
 */
package app.ui2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import app.db.server.MpdUri
import app.db.server.MpdUris
import androidx.appcompat.view.ActionMode as ActionMode2
import app.favorites.ActionDispatcher
import app.favorites.FavoritesRepository
import app.favorites.FragmentMenuProvider
import androidx.fragment.app.FragmentActivity
import app.ui.PlayerStateHolder
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.data.MainThreadObserver
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.MpdObjects
import software.pelvivia.android.mpd.data.Preset
import software.pelvivia.android.mpd.data.Presets
import widget.WidgetHelpers

class PresetDetailsFragment : MpdObjectFragment() {
	companion object {
		const val ZERO = 0
	}

	lateinit var playerOptionsController: PlayerStateHolder
	lateinit var presetDescription: TextView
	lateinit var optionsDescription: TextView
	lateinit var presetEditButton: ImageButton

	/**
	 * The cast throws if the fragment's object is not a Preset.
	 */
	val preset: Preset
		get() = mpdObject as Preset

	// Once the presets list has loaded without this preset, as after the page's Delete, the page
	// leaves for it (only while active).
	private var presets: MpdObject? = null
	private val presetsObserver = object : MainThreadObserver() {
		override fun onLoaded(`object`: MpdObject) {
			// The isLoaded check stops a list that is still loading from being read as a deletion.
			if (active && `object`.isLoaded && (`object` as Presets).list.none { it.dbId == preset.dbId }) {
				paneActivity?.goBack()
			}
		}
	}

	/**
	 * Returns null when no editor is attached or the tagged fragment is not a
	 * PresetActionListener.
	 */
	fun getPresetEditor(): PresetActionListener? = childFragmentManager.findFragmentByTag(
			"preset editing") as? PresetActionListener

	fun removePresetEditor() {
		// A commit after the state is saved would throw IllegalStateException. While this fragment
		// is being removed, its child fragments go with it.
		if (isRemoving || isStateSaved) return
		val tag: String = "preset editing"
		val existing: Fragment = childFragmentManager.findFragmentByTag(tag) ?: return
		childFragmentManager.commit { remove(existing) }
	}

	override fun onActionItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
		if (item.itemId != R.id.action_save) return false

		val context = MpdStandaloneApp.instance
		val ss = WidgetHelpers.getFavoritesRepository()
		val preset: MpdObject = preset
		val favoritesModel = favoritesModel
		val doAction = ActionDispatcher(16, this)

		if (favoritesModel == null) {
			Log.e(FavoritesRepository.TAG,
					"favorites model is null, favorite uri change will not be updated",
					Throwable())
		}
		// This is null when favoritesModel is null, so the else branch runs and no favorite is
		// moved.
		val isFavorite: Boolean? = favoritesModel?.isFavorite(preset.favoritesUri)
		if (isFavorite == true) {
			// The URI is read before and after the action because the action can change the preset
			// in place. Only a real change moves the favorite.
			val oldUri: MpdUri = preset.favoritesUri
			doAction.invoke(preset)
			val newUri: MpdUri = preset.favoritesUri
			if (oldUri != newUri) {
				ss.moveFavorite(oldUri, newUri)
			}
		} else {
			doAction.invoke(preset)
		}

		finishActionMode()
		// Returning true marks the save click as handled; any other item returns false above.
		return true
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(activity as? FragmentActivity)?.addMenuProvider(FragmentMenuProvider(
				this, 14), this)
		// The list belongs to the preset's own server. The observer is unregistered in onDestroy,
		// so it outlives view recreations.
		presets = MpdObjects.resolveObject(MpdUris.metaUri(preset.serverId, Presets.meta))
		presets?.registerObserver(presetsObserver)
	}

	override fun onDestroy() {
		presets?.unregisterObserver(presetsObserver)
		super.onDestroy()
	}

	override fun onActionModeStarted(mode: ActionMode2) {
		// The tag check stops a second editor from being added, for instance when the editor was
		// restored by the child manager.
		if (!isRemoving && active && childFragmentManager.findFragmentByTag("preset editing") == null) {
			val fm: FragmentManager = childFragmentManager
			val t: FragmentTransaction = fm.beginTransaction()
			preset
			val editor = PresetEditFragment()
			t.setReorderingAllowed(true)
			t.add(R.id.options_container, editor, "preset editing")
			t.commit()
		}
		val vpe: ViewPropertyAnimator = presetEditButton.animate()
		// Shrinks the edit button to zero scale at 0.2 alpha over 200 ms while editing.
		vpe.setDuration(200).scaleX(0.0f).scaleY(0.0f).alpha(0.2f).setListener(
				PresetAnimationListener(this, 0)).start()
	}

	override fun onPrepareActionMode(mode: ActionMode2, menu: Menu): Boolean {
		getPresetEditor()?.hasPendingChanges()
		getPresetEditor()?.isValid()
		// A missing editor yields null, which compares unequal to true, so the save item is
		// disabled.
		val showSaveItem = getPresetEditor()?.hasPendingChanges() == true &&
				getPresetEditor()?.isValid() == true
		val item = menu.findItem(R.id.action_save)
		if (item != null) {
			// Returns true only when the enabled state actually changed, so the menu is refreshed
			// only then.
			if (item.isEnabled != showSaveItem) {
				item.isEnabled = showSaveItem
				return true
			}
		}
		return false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.preset_details_layout, container, false)
	}

	override fun onDestroyActionMode(mode: ActionMode2) {
		val vpe = presetEditButton.animate()
		vpe.setDuration(200).scaleX(1f).scaleY(1f).alpha(1f).setListener(
				PresetAnimationListener(this, 1)).start()
		// While the state is saved, removal is skipped and the editor stays, so the tag check
		// finds it again when the action mode is restarted.
		removePresetEditor()
		super.onDestroyActionMode(mode)
	}

	override fun onDestroyView() {
		removePresetEditor()
		super.onDestroyView()
	}

	override fun onObjectLoaded(`object`: MpdObject) {
		refreshViews()
	}

	override fun onObjectChanged(`object`: MpdObject) {
		super.onObjectChanged(`object`)
		// The editor's save changes the preset in place: the page shows what was saved.
		refreshViews()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		playerOptionsController = PlayerStateHolder(view)
		presetDescription = view.findViewById(R.id.preset_description)
		optionsDescription = view.findViewById(R.id.options_description)
		optionsDescription.setOnClickListener(ActionClickListener(this, 0))
		presetEditButton = view.findViewById(R.id.edit_button)
		presetEditButton.setOnClickListener(ActionClickListener(this, 1))
		refreshViews()

		// Without the saved flag, any editor the child manager restored is removed so it does not
		// linger without an action mode.
		if ((savedInstanceState != null) && savedInstanceState.getBoolean("mafa:in_action_mode")) {
			// Restore the action mode that was active before recreation
			startActionMode()
		} else {
			removePresetEditor()
		}
	}

	private fun refreshViews() {
		// onObjectLoaded can arrive before onViewCreated, and all views are assigned together
		// there, so one lateinit check covers them.
		if (isRemoving || !isAdded || !::presetDescription.isInitialized) return
		presetDescription.text = preset.displayName
		val isSelectable = preset.isSelectable()
		// GONE rather than INVISIBLE, so the hidden summary takes no space.
		if (isSelectable) {
			optionsDescription.visibility = View.VISIBLE
			val summary: CharSequence? = preset.getShortSummary()
			optionsDescription.text = summary
		} else {
			optionsDescription.visibility = View.GONE
		}
		playerOptionsController.updatePlayerOptions(preset.options)
	}
}
