/*
 * Shows a dialog for choosing and ordering swipe navigation tabs from a fixed list of tags. The
 * current selection is read from the shared client's enabled tabs when the fragment is built. Each
 * change is written back to preferences as an ordered set of strings. The companion's show passes
 * the title-action flag through the fragment arguments, and onCreate reads it back before the base
 * class runs.
 */
package app.settings2

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import app.config.AppSettings
import app.db.server.MpdTag
import app.ui.BaseExtraDetailsFragment

import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.settings.SettingsActivity

import widget.WidgetHelpers

import java.util.Locale

class SwipeNavConfigDialog : BaseExtraDetailsFragment() {
  private var titleActionEnabled = false
  /**
   * Read once when the fragment is constructed, then offered as the current selection.
   */
  private val navItems = WidgetHelpers.getClient().enabledTabs

  override fun onCreate(savedInstanceState: Bundle?) {
    // Keeps false while arguments exist but lack the key; the field's current value is used only
    // when there are no arguments at all.
    titleActionEnabled = arguments?.getBoolean("mafa:swipe_nav_selection_dialog_with_title_action", false) ?: titleActionEnabled
    super.onCreate(savedInstanceState)
  }

  override fun getDialogTitle(ctx: Context) = ctx.getString(R.string.swipe_nav_config_dialog_title)
  override fun getDialogMessage(ctx: Context) = ctx.getString(R.string.swipe_nav_config_dialog_subtitle)
    /**
     * Supplies a callback only when the title action is enabled; otherwise null, so no icon action
     * is offered.
     */
    override fun getDialogIcon(ctx: Context): (() -> Unit)? = if (titleActionEnabled) {
      { openSettings(ctx) }
    } else null
  /**
   * These 21 tags are every option the dialog can offer; the selection and the defaults are
   * subsets of them.
   */
  override fun getAllMetas() = listOf(
      MpdTag.player,
      MpdTag.album,
      MpdTag.artist,
      MpdTag.albumartist,
      MpdTag.playlist,
      MpdTag.genre,
      MpdTag.composer,
      MpdTag.performer,
      MpdTag.conductor,
      MpdTag.work,
      MpdTag.label,
      MpdTag.comment,
      MpdTag.date,
      MpdTag.originaldate,
      MpdTag.directory,
      MpdTag.bookmark,
      MpdTag.favorites,
      MpdTag.recently_updated,
      MpdTag.search,
      MpdTag.radio_station,
      MpdTag.preset,
  )

  override fun getDefaultMetas() = AppSettings.defaultTabs
  /**
   * The cast is unchecked, so an element of another type fails only when it is read as an MpdTag,
   * not here.
   */
  @Suppress("UNCHECKED_CAST") override fun getSelectedMetas() = navItems as List<MpdTag>
  /**
   * Always returns the settings label, whatever the context or the title-action flag.
   */
  fun getTitleActionLabel(ctx: Context): Int? = R.string.menu_settings

  /**
   * Opens the settings screen, where swipe navigation is switched on or off.
   */
  private fun openSettings(ctx: Context) {
    ctx.startActivity(Intent(ctx, SettingsActivity::class.java))
  }

  override fun onSelectionChanged(selection: ArrayList<MpdTag>) {
    val settings = WidgetHelpers.getClient()
    val editor = settings.preferences.edit()
    val key = settings.keys.swipeNavOrderKey
    // Each entry is prefixed with its position so the order survives in a set
    val entries = selection.mapIndexed { index, tag -> String.format(Locale.ENGLISH, "%02d,%s", index, tag.name) }
    editor.putStringSet(key, entries.toSet())
    // apply() commits in memory at once and writes to disk in the background, without reporting
    // failure.
    editor.apply()
  }

  companion object {
    const val DEFAULT_FLAGS: Int = 0

    /**
     * Used as the fragment tag when the dialog is shown.
     */
    private val LOGR = SwipeNavConfigDialog::class.simpleName

    /**
     * Shows the dialog; with withTitleAction its title icon leads to the settings.
     */
    @JvmStatic
    fun show(fragmentManager: FragmentManager, server: MpdServer?, withTitleAction: Boolean) {
      val dialog = SwipeNavConfigDialog()
      dialog.arguments = Bundle().apply {
        putBoolean("mafa:swipe_nav_selection_dialog_with_title_action", withTitleAction)
      }
      dialog.show(fragmentManager, LOGR)
    }
  }
}
