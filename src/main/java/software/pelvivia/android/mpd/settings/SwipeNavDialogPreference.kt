/*
 * Switch preference whose dialog is SwipeNavConfigDialog, shown through the given fragment
 * manager; closing it needs no handling here, so onDialogClosed is left empty.
 */
package software.pelvivia.android.mpd.settings

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import androidx.annotation.Keep
import app.settings2.SwipeNavConfigDialog

class SwipeNavDialogPreference @Keep @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : SwitchWithDialogPreference(
	context,
	attrs
) {

	override fun onDialogClosed(positiveResult: Boolean) {
	}

	override fun showDialog(fragmentManager: FragmentManager) {
		SwipeNavConfigDialog.show(fragmentManager, null, false)
	}
}
