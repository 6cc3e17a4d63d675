/*
 * Saves the dialog's selection into the client's shared preferences under a key formatted from a
 * string template and the tag name; a non-zero action only refreshes the dialog's sub-items.
 */
package app.ui

import android.content.DialogInterface
import android.util.ArraySet
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import java.util.Locale

/**
 * Action 0 stores the first selectedCount items as the extra tabs for the tag. Any other action
 * refreshes the sub-items.
 */
class ExtraTabsClickListener(
	private val dialog: ExtraDetailsFragment,
	private val action: Int
) : DialogInterface.OnClickListener {

	override fun onClick(di: DialogInterface, i: Int) {
		when (action) {
			0 -> {
				val client = MpdStandaloneApp.client
				val tag = dialog.mMpdMeta
				// Items must be MpdMetaItem, or the cast throws before anything is written.
				val selection =
					(0 until dialog.selectedCount).map { index -> (dialog.items[index] as MpdMetaItem).meta }
				val stringResId = R.string.prefs_key_extra_tabs_template
				val prefsName =
					client.context.getString(stringResId, tag.name)

				val extraEditor = client.prefs.edit()
				fun remove() = extraEditor.remove(prefsName)
				// An empty selection deletes the key rather than storing an empty set.
				if (selection.isEmpty()) {
					remove()
				} else {
					fun put() {
						val set = ArraySet<String>(0)
						var count = 0
						// ArraySet holds no order, so each entry carries its 1-based position as
						// two digits: the third item named x becomes 03,x.
						for (meta in selection) {
							count++
							set.add(
								java.lang.String.format(
									Locale.ENGLISH,
									"%02d,%s",
									count,
									meta.name
								)
							)
						}
						extraEditor.putStringSet(prefsName, set)
					}
					put()
				}
				extraEditor.apply()
			}
			else -> {
				dialog.refreshSubItems()
			}
		}

	}
}
