// Code cut from HomeHelper.kt as it stood at the first commit: members that nothing calls
// (nothing constructs a HomeHelper; its companion holds the helpers callers use). Kept out of
// the build (README).

// HomeHelper.kt, first commit lines 4-16 (the imports these members use)
import android.os.Build
import android.view.View
import app.base.BaseListener
import app.compat.ViewHelperLegacy
import app.ui.DefaultSliderThumb
import app.ui.ListSliderCallbacks
import app.ui.ScrollListener
import app.ui.SliderState
import app.ui.SliderThumb
import app.view.ViewHelperApi30
import app.view.ViewListener

// HomeHelper.kt, first commit line 22
class HomeHelper() : ListSliderCallbacks, ScrollListener, ViewListener {

// HomeHelper.kt, first commit lines 23-50
	constructor(view: View) : this() {
		// The view helper implementation depends on the API level, with 30 as the cut-off.
		if (Build.VERSION.SDK_INT >= 30) {
			ViewHelperApi30(view)
		} else {
			ViewHelperLegacy(view)
		}
	}

	override fun createThumb(i: Int, i2: Int): SliderThumb {
		return DefaultSliderThumb()
	}

	override fun onSnapChanged(state: SliderState?) {
	}

	override fun convertLong(l: Long): Long {
		return l
	}

	override fun onReset() {
	}

	override fun onScrollProgress(i: Int, i2: Int, i3: Int, i4: Int) {
	}

	override fun onScrollLimit(i: Int, i2: Int, i3: Int, z: Boolean) {
	}
}
