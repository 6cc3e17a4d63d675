/*
 * Places a single MaterialButton at the end of the action bar as its custom view, then lets the
 * base plugin finish attaching.
 */
package app.observers

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.app.ActionBar
import com.google.android.material.button.MaterialButton
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject

/**
 * Toolbar button plugin.
 *
 * Inflates `R.layout.toolbar_button` (a [MaterialButton]) and sets it as the
 * action bar's custom view, aligned to the end with
 * `R.dimen.action_bar_button_margin` on both sides.
 */
class ToolbarButtonItem : ActionBarPlugin() {

    lateinit var materialButton: MaterialButton

    override fun attach(
        context: Context,
        actionBar: ActionBar,
        item: MpdObject?,
        hideMenuButton: Boolean
    ): Boolean {
        // Inflating through the action bar's themed context gives the button the toolbar's theme
        // rather than the caller's.
        val inflater = LayoutInflater.from(actionBar.themedContext)
        // No parent is given, so the layout params built below are the ones the action bar uses.
        materialButton = inflater.inflate(R.layout.toolbar_button, null, false) as MaterialButton

        val lp = ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.END
        val margin = context.resources.getDimensionPixelSize(R.dimen.action_bar_button_margin)
        lp.marginStart = margin
        lp.marginEnd = margin

        actionBar.setCustomView(materialButton, lp)
        // Unlike the spinner items, the caller's hideMenuButton is passed through unchanged, and
        // the base result becomes the return value.
        return super.attach(context, actionBar, item, hideMenuButton)
    }
}
