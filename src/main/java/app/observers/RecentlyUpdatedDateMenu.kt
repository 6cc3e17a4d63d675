/*
 * Supplies the preset and custom modified-since choices for a RecentlyUpdated item and applies the
 * chosen one. populateMenu lists the entries of dateFilter, an optional entry for the stored last
 * check date and a date selection entry. handleMenuItem stores the choice in selectedHours and in
 * preferences, recomputes the since value and reloads the item only when that value changed.
 * refreshValue derives the label from selectedHours, where zero stands for the stored custom date.
 */
package app.observers

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.edit
import app.imageloader.DialogHost
import app.config.ModifiedSinceFilter
import app.ui.DispatchHolder
import app.ui2.RecentlyUpdatedFragment
import app.ui4.ViewUtils
import androidx.appcompat.app.ActionBar
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.DateFormat
import java.util.Date
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.RecentlyUpdated
import widget.WidgetHelpers

/**
 * Plugin for RecentlyUpdatedFragment: a spinner-style title-bar dropdown
 * that exposes the modified-since options of [dateFilter].
 */
class RecentlyUpdatedDateMenu : SpinnerActionItem() {

    lateinit var recentlyUpdated: RecentlyUpdated
    val dateFilter =
        ModifiedSinceFilter(WidgetHelpers.getClient(), WidgetHelpers.getApp().appContext)
    var dialogHost: DialogHost? = null

    override fun attach(
        context: Context,
        actionBar: ActionBar,
        item: MpdObject?,
        hideMenuButton: Boolean
    ): Boolean {
        // Any item that is not a RecentlyUpdated is rejected; the cast result is stored before
        // super.attach installs the click listener, so handleMenuItem finds recentlyUpdated
        // initialized.
        val ru = item as? RecentlyUpdated ?: return false
        recentlyUpdated = ru
        return super.attach(context, actionBar, item, true)
    }

    /**
     * No checked state is applied; the current choice is shown only through refreshValue.
     */
    override fun prepareMenu(menu: MenuBuilder) {}

    override fun populateMenu(holder: DispatchHolder) {
        val menu = holder.secondary as MenuBuilder
        var order = 0
        // Preset orders run from zero, so an item's order equals its index in modifiedSinceValues,
        // which handleMenuItem uses to look up the value; for example, the third preset has order
        // 2 and maps to modifiedSinceValues[2].
        dateFilter.modifiedSinceEntries.forEach { entry ->
            menu.add(R.id.presets_group_id, Menu.NONE, order, entry)
            order++
        }
        val lastCheckTime = dateFilter.lastCheckTime
        // Zero means no custom date is stored, so the custom entry is omitted; lastCheckTime is in
        // seconds and is scaled to milliseconds for Date.
        if (lastCheckTime != 0L) {
            val lastCheckValue =
                DateFormat.getDateInstance().format(Date(lastCheckTime * 1000))
            menu.add(R.id.custom_group_id, R.id.custom_date_item_id, order, lastCheckValue)
            order++
        }
        menu.add(R.id.custom_group_id, R.id.select_date_item_id, order, R.string.select_date_title)
    }

    override fun refreshValue() {
        titleView?.setText(R.string.modified_since_title)
        val hours = dateFilter.selectedHours
        // Zero hours selects the custom date label; otherwise the label is the entry paired by
        // index with the selected hour value.
        val value = if (hours == 0L) {
            DateFormat.getDateInstance().format(Date(dateFilter.lastCheckTime * 1000))
        } else {
            dateFilter.modifiedSinceEntries[dateFilter.modifiedSinceValues.indexOf(hours.toInt())]
        }
        valueView?.text = value
        ViewUtils.setVisible(valueView, value != null)
    }

    override fun handleMenuItem(menuItem: MenuItem): Boolean {
        val f = dateFilter
        when (menuItem.itemId) {
            R.id.custom_date_item_id -> {
                // Zero hours marks custom date mode both in memory and in the stored preference,
                // so refreshValue then shows the stored date.
                f.selectedHours = 0
                f.config.prefs.edit { putLong(f.config.keys.modifiedSinceKey, 0) }
                val newSince = f.computeSince()
                // Reloading only when the since value changes avoids refetching when the same
                // choice is picked again.
                if (recentlyUpdated.since != newSince) {
                    recentlyUpdated.since = newSince
                    recentlyUpdated.reload()
                }
                return true
            }
            R.id.select_date_item_id -> {
                // Without a host no picker can be shown, but the event is still consumed.
                val host = dialogHost ?: return true
                val fragment = host.fragment as RecentlyUpdatedFragment
                // A picker already held by the fragment is not shown a second time.
                if (fragment.datePickerDialog == null) {
                    val config = fragment.modifiedSince
                    // A missing or non-positive check time opens the picker on the current date
                    // instead of the stored one.
                    val timestamp = config.lastCheckTime.takeIf { it > 0 }
                    val initialSelectedDate =
                        timestamp?.let { it * 1000 } ?: System.currentTimeMillis()
                    // Limits the calendar range so that it ends at the current time.
                    val calendarConstraints = CalendarConstraints.Builder()
                        .setEnd(System.currentTimeMillis())
                        .build()
                    val dialog = MaterialDatePicker.Builder.datePicker()
                        .setSelection(initialSelectedDate)
                        .setCalendarConstraints(calendarConstraints)
                        .build()
                    dialog.addOnPositiveButtonClickListener(fragment.dateChangeListener)
                    dialog.addOnDismissListener(fragment.dismissListener)
                    dialog.show(
                        fragment.childFragmentManager,
                        "mafa:date_picker_dialog"
                    )
                    // Stored on the fragment so later clicks see the open picker; the fragment's
                    // own listeners handle the chosen date and the dismissal.
                    fragment.datePickerDialog = dialog
                }
                return true
            }
            else -> {
                // Preset items have no id of their own, so they reach this branch and are resolved
                // through their order.
                val newSince = dateFilter.modifiedSinceValues[menuItem.order]
                val f = dateFilter
                val selectedHours =
                    f.modifiedSinceValues.firstOrNull { it == newSince }?.toLong() ?: 0L
                f.selectedHours = selectedHours
                val config = f.config
                config.prefs.edit { putLong(config.keys.modifiedSinceKey, selectedHours) }
                val since = recentlyUpdated
                val computeSince = f.computeSince()
                if (since.since != computeSince) {
                    since.since = computeSince
                    recentlyUpdated.reload()
                }
                return true
            }
        }
    }
}
