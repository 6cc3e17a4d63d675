/*
 * Offers the settings pages as a checkable popup in the action bar. The chosen index is kept in
 * selectedPage and the choice is forwarded to the host activity. Page headers come from
 * SettingsHeaders.buildHeaders on each use, and selectedPage indexes that list.
 */
package app.observers

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import app.settings.PlaybackStatsClickListener
import app.settings.PreferencePage
import app.settings.SettingsHeaders
import app.ui.DispatchHolder
import androidx.appcompat.app.ActionBar
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject

class SettingsPagesItem : SpinnerActionItem() {

    var selectedPage = 0
    var host: PlaybackStatsClickListener? = null

    override fun attach(
        context: Context,
        actionBar: ActionBar,
        item: MpdObject?,
        hideMenuButton: Boolean
    ): Boolean {
        return super.attach(context, actionBar, item, true)
    }

    override fun prepareMenu(menu: MenuBuilder) {
        // Marks the current page before the popup opens; this relies on menu position matching
        // header index.
        menu.getItem(selectedPage).setChecked(true)
    }

    override fun populateMenu(holder: DispatchHolder) {
        val menu = holder.secondary as MenuBuilder
        // Orders start at 1, so handleMenuItem subtracts one to get back the header index; the
        // first header has order 1 and index 0.
        SettingsHeaders.buildHeaders().forEachIndexed { i, it ->
            menu.add(
                R.id.prefs_pages_menu_group_id,
                Menu.NONE,
                i + 1,
                (it as PreferencePage).titleRes
            )
        }
        // The group is exclusive, so only one page shows as checked.
        menu.setGroupCheckable(R.id.prefs_pages_menu_group_id, true, true)
    }

    override fun refreshValue() {
        titleView?.setText(R.string.app_settings)
        val header = SettingsHeaders.buildHeaders()[selectedPage] as PreferencePage
        val value = header.titleRes
        valueView?.setText(value)
    }

    override fun handleMenuItem(menuItem: MenuItem): Boolean {
        selectedPage = menuItem.order - 1
        refreshValue()
        val host = host
        if (host != null) {
            host.activity.selectPage(SettingsHeaders.buildHeaders()[selectedPage] as PreferencePage)
            return true
        }
        // Without a host the selection is still recorded and displayed, but false tells the base
        // class the event was not consumed.
        return false
    }
}
