/*
 * A pane that opens HomeFragment for one server and is identified by that server's id. Its three
 * settings are written under one set of keys by saveState and read back by restoreState, while
 * createBundle writes the same values under other keys as fragment arguments. In both places the
 * layout code travels as a name through CommonHelpers.
 */
package software.pelvivia.android.mpd.panes

import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import androidx.annotation.Keep
import app.descriptor.CommonHelpers
import home.HomeFragment
import widget.WidgetHelpers
import software.pelvivia.android.mpd.R

class MpdNavPane @Keep constructor() : MpdPanesContent.BaseMpdContentPane() {
    var serverId = 0L

    // Layout type code; stored in bundles by its name.
    var layout = 1
    var showCounts = true

    constructor(serverId: Long) : this() {
        this.serverId = serverId
    }

    /**
     * Enter slides up from the bottom and exit fades; the pop animations are 0, so there are none.
     */
    override fun applyTransition(fragmentTransaction: FragmentTransaction) =
        true.also {
            fragmentTransaction.setCustomAnimations(
                R.anim.fragment_slide_bottom_enter,
                android.R.anim.fade_out,
                0,
                0,
            )
        }

    override fun saveState(bundle: Bundle) =
        super.saveState(bundle)
            .apply {
                putLong("server_id", serverId)
                putString("layout", CommonHelpers.getLayoutName(layout))
                putBoolean("counts", showCounts)
            }

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        serverId = bundle.getLong("server_id")
        // A missing "layout" entry throws here, and PanesRestorer then logs the error and skips
        // this pane.
        layout = CommonHelpers.parseNavigationLayout(bundle.getString("layout")!!)
        showCounts = bundle.getBoolean("counts")
    }

    override fun getTitle(res: Resources): String =
        WidgetHelpers.getServerList().findById(serverId)?.displayName ?: super.getTitle(res)

    override fun getFragmentClass() = HomeFragment::class.java

    override fun createBundle() =
        super.createBundle()
            .apply {
                putLong("mpd_server_id", serverId)
                putString("mafa:layout_type", CommonHelpers.getLayoutName(layout))
                putBoolean("mafa:show_counts", showCounts)
            }

    /**
     * Server 5 gives "top_nav_5", so two nav panes for one server are equal under the base equals.
     */
    override fun getKey() = "top_nav_$serverId"

    override fun isEmpty() = false
}
