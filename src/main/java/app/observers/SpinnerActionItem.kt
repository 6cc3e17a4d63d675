/*
 * Sets up a spinner-like custom view in the action bar, finds its title, value and arrow views,
 * and routes popup menu clicks to subclasses. attach fills the view fields before the first
 * refreshValue call, so subclasses can write their labels there. onMenuItemClick calls
 * handleMenuItem and refreshes only when the subclass consumed the event. detach dismisses any
 * popup still held in menuHolder before delegating.
 */
package app.observers

import android.content.Context
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import app.config.IntPreference
import app.favorites.ActionClickListener
import app.ui.DispatchHolder
import androidx.appcompat.app.ActionBar
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject
import widget.WidgetHelpers

/**
 * Base class for spinner-like title-bar items that open a popup menu.
 *
 * Concrete subclasses provide:
 * 1. The menu entries in [populateMenu]
 * 2. [refreshValue] to set the displayed title and value
 * 3. [handleMenuItem] to react to selections; returning true consumes the
 *    event and refreshes the displayed value via [refreshValue].
 */
open class SpinnerActionItem : ActionBarPlugin(), PopupMenu.OnMenuItemClickListener {

    lateinit var prefs: IntPreference
    @JvmField var titleView: TextView? = null
    @JvmField var valueView: TextView? = null
    var spinnerIcon: AppCompatImageView? = null
    var menuHolder: DispatchHolder? = null

    /**
     * Final so that every subclass goes through this popup cleanup before the base detach runs.
     */
    final override fun detach() {
        menuHolder?.let { holder ->
            (holder.tertiary as MenuPopupHelper).let {
                if (it.isShowing) it.dismiss()
            }
        }
        menuHolder = null
        super.detach()
    }

    open fun populateMenu(holder: DispatchHolder) {}

    open fun handleMenuItem(menuItem: MenuItem): Boolean = false

    open fun prepareMenu(menu: MenuBuilder) {}

    override fun attach(
        context: Context,
        actionBar: ActionBar,
        item: MpdObject?,
        hideMenuButton: Boolean
    ): Boolean {
        // The layout is set before super.attach so the custom view exists when the base class
        // runs; a missing custom view ends attach with false.
        actionBar.setCustomView(R.layout.action_bar_spinner_like)
        val view = actionBar.customView ?: return false
        // The menu button is hidden whatever the caller passed.
        if (!super.attach(context, actionBar, item, true)) return false

        prefs = WidgetHelpers.getClient()
        titleView = view.findViewById<TextView>(R.id.title)
        valueView = view.findViewById<TextView>(R.id.value)
        spinnerIcon = view.findViewById<AppCompatImageView>(R.id.spinner)

        // Runs after the three view fields are looked up, because subclasses write their labels
        // through titleView and valueView.
        refreshValue()
        view.setOnClickListener(ActionClickListener(5, this))

        // The arrow drawable is applied only when the layout has the spinner view and a context is
        // available.
        spinnerIcon?.let {
            this.context?.let { ctx ->
                it.setImageDrawable(
                    ctx.getDrawable(R.drawable.ic_arrow_drop_down_white_24dp)
                )
            }
        }
        return true
    }

    final override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val handled = handleMenuItem(menuItem)
        if (handled) refreshValue()
        return handled
    }

    open fun refreshValue() {}

    companion object {
        const val DEFAULT_MODE = 0
    }
}
