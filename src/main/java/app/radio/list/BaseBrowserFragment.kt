/*
 * Base for the station browser's fragments, giving typed access to the hosting
 * RadioBrowserActivity and its preferences, plus a back-navigation hook defaulting to false.
 */
package app.radio.list

import androidx.fragment.app.Fragment
import app.ui.FastScroller
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity

open class BaseBrowserFragment : Fragment() {

  val browserActivity: RadioBrowserActivity
    get() = requireActivity() as RadioBrowserActivity

  val options get() = browserActivity.preferences

  internal var navigator: FastScroller? = null

  open fun canNavigateBack(): Boolean = false
}
