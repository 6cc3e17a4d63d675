/*
 * Lets the user browse radio stations in stacked fragments, pick a set of them, and return that
 * set to the calling activity as a result. Picks are kept in selectedStations, keyed by station
 * id. Each change to the picks refreshes the title and the bottom panel fragment. Navigation goes
 * through showFragment, which reuses a back stack entry whose tag already exists, and a back stack
 * listener keeps the navigation icon and title current. The picks, the playback request and the
 * open state of the about dialog are saved in the instance bundle and restored in onCreate.
 * Station logos load through an image loader backed by disk and memory caches, which onDestroy
 * tears down.
 */
package software.pelvivia.android.mpd.radio.provider.rbi

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import androidx.appcompat.app.AlertDialog

import app.ui2.BaseActivity

import app.radio.list.BaseBrowserFragment
import app.radio.list.BottomPanelFragment
import app.radio.list.BrowserViewModel
import app.radio.list.FragmentInfo
import app.radio.list.RadioListFragment
import app.radio.list.StationInfoFragment
import app.radio.list.StationsFragment

import androidx.core.os.BundleCompat

import app.ui.DispatchHolder

import widget.WidgetHelpers

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.core.util.BaseDao

import app.imageloader.BitmapLruCache
import app.imageloader.DiskImageCache
import app.imageloader.ImageInfo
import app.imageloader.ImageLoader
import app.imageloader.DialogHost
import app.imageloader.ImageRequest
import app.imageloader.ImageViewSetter
import app.imageloader.RequestQueue
import app.albumart.ImageSize
import android.widget.ImageView

import app.ui4.InsetRuleSets
import app.ui4.TableLogKt

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

import radio.data.StationItem


import app.wrapper.ObjectWrapper

import radio.state.InfoRequest
import radio.state.ListEnum

import software.pelvivia.android.mpd.R

import app.util3.AppUtils


class RadioBrowserActivity : BaseActivity() {

  lateinit var mPanelFragment: BottomPanelFragment
  lateinit var preferences: ObjectWrapper
  lateinit var mFileCache: DiskImageCache
  lateinit var mBitmapCache: BitmapLruCache
  lateinit var mImageLoader: ImageLoader
  lateinit var placeholderDrawable: ImageInfo
  lateinit var viewModel: BrowserViewModel
  lateinit var mBackStackChangeListener: FragmentManager.OnBackStackChangedListener

  /**
   * Last playback request. It is saved under "current" and handed back to setCurrentPlaybackState
   * in onCreate.
   */
  @JvmField var currentPlaybackState: InfoRequest? = null
  /**
   * Non-null only while the dialog is open, because the dismiss listener clears it. Its non-null
   * state is saved as "about_dialog" so the dialog reopens after recreation.
   */
  @JvmField var aboutDialog: AlertDialog? = null

  val playerController = DispatchHolder(this)
  /**
   * Refers to the same holder as playerController.
   */
  val controller = playerController
  /**
   * Keyed by station id, so picking the same id twice keeps one entry, and stations with a null id
   * are never stored.
   */
  @JvmField val selectedStations = HashMap<String, StationItem>()

  /**
   * Stores the request and, once the panel exists, pushes it to the panel's controller. A null
   * request or a null codec stops playback with stop(true).
   */
  fun setCurrentPlaybackState(playbackState: InfoRequest?) {
    currentPlaybackState = playbackState
    // The panel fragment does not exist yet while restoring state in onCreate
    if (::mPanelFragment.isInitialized) {
      with(mPanelFragment) {
        with(browserActivity.controller) {
          val source = playbackState?.station?.codec
          if (source == null) {
            stop(true)
          } else {
            val mediaItem = MediaItem.fromUri(source)
            // When quaternary holds no ExoPlayer, the media item is stored in tertiary instead of
            // being set on a player.
            val player = quaternary as ExoPlayer?
            if (player != null) {
              player.setMediaItem(mediaItem)
            } else {
              tertiary = mediaItem
            }
            // Playback starts only when isCurrent is true. Any other value calls stop(false) after
            // the item has been set.
            if (playbackState?.isCurrent == true) {
              (quaternary as ExoPlayer?)?.playWhenReady = true
              getPlayer().prepare()
              getPlayer().playWhenReady = true
            } else {
              stop(false)
            }
          }
        }
        // Runs for every request, including null, so the panel always reflects the latest state.
        showPlayerInfo(playbackState)
      }
    }
  }

  /**
   * The subtitle string goes to the action bar. The text behind subtitleResId becomes the panel's
   * defaultSecondaryText, or null when no id is given. mPanelFragment must already be initialized.
   */
  fun updateTitle(titleResId: Int, subtitle: String?, subtitleResId: Int?) {
    val title = getString(titleResId)
    val secondarySubtitle = subtitleResId?.let {
      getString(it)
    }
    setTitle(title)
    supportActionBar?.setSubtitle(subtitle)
    mPanelFragment.apply {
      defaultSecondaryText = secondarySubtitle
      refreshPlayerInfo()
    }
  }

  fun showAboutDialog() {
    aboutDialog = MaterialAlertDialogBuilder(this, 0).run {
      setTitle(R.string.rb_title_about)
      setView(R.layout.rb_confirmation_dialog)
      setPositiveButton(android.R.string.ok) { _, _ -> }
      // Clearing the field here means onSaveInstanceState records false once the dialog is closed.
      setOnDismissListener(DialogInterface.OnDismissListener {
        aboutDialog = null
      })
      show()
    }
  }

  /**
   * Does nothing for a station without an id. The selection is refreshed only when an entry was
   * actually removed or added.
   */
  fun toggleStationSelection(station: StationItem) {
    val key = station.id ?: return
    if (selectedStations.containsKey(key)) {
      selectedStations.remove(key)?.let {
        refreshSelection()
      }
    } else {
      selectedStations[station.id ?: return] = station
      refreshSelection()
    }
  }

  fun updateSelectionTitle() {
    val currentFragment =
        supportFragmentManager.findFragmentById(R.id.content) as? BaseBrowserFragment
    // Only at the root, or with no browser fragment present, is the title replaced. For example, 3
    // picks give rb_selection_count with 3, and none gives rb_selection_message. Deeper fragments
    // keep their own title.
    if (currentFragment == null || !currentFragment.canNavigateBack()) {
      updateTitle(
          R.string.title_radio_browser_activity,
          if (selectedStations.isEmpty())
            getString(R.string.rb_selection_message)
          else
            getString(R.string.rb_selection_count, selectedStations.size),
          null
      )
    }
  }

  fun updateNavigationIcon() {
    // Does nothing until actionBarState is set. A single back stack entry is the root list, so it
    // shows a close icon; deeper levels show a back arrow.
    if (actionBarState != null) {
      supportFragmentManager.apply {
        val hasOnlyOneEntry = backStackEntryCount == 1
        setToolbarConfig(
            if (hasOnlyOneEntry)
              R.drawable.ic_close_white_24dp
            else
              R.drawable.ic_arrow_back_white_24dp,
            0
        )
      }
    }
  }

  override fun onBackPressed2() {
    supportFragmentManager.apply {
      // The root fragment is entry 1 on the back stack, so backing out of it leaves the activity
      // through the selection check.
      if (backStackEntryCount == 1) {
        confirmExitWithSelection()
      } else {
        popBackStack()
      }
    }
  }

  override fun goHome(): Boolean {
    supportFragmentManager.apply {
      if (backStackEntryCount == 1) {
        confirmExitWithSelection()
      } else {
        // Pops synchronously down to the root. For example, 4 entries take 3 pops and leave 1. The
        // icon is then refreshed by hand.
        while (supportFragmentManager.backStackEntryCount > 1) {
          supportFragmentManager.popBackStackImmediate()
        }
        updateNavigationIcon()
      }
      return true
    }
  }

  /**
   * The selection and the playback request are restored before the panel exists, so
   * setCurrentPlaybackState only stores the field here. The panel is looked up after
   * super.onCreate, so a footer panel already in the fragment manager is reused rather than added
   * again.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    val prefs = getSharedPreferences("radio_browser_preferences", Context.MODE_PRIVATE)
    preferences = ObjectWrapper(14, prefs)
    val viewModelProvider = ViewModelProvider(this)
    viewModel = viewModelProvider.get(BrowserViewModel::class.java)

    if (savedInstanceState != null) {
      selectedStations.run {
        val array =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
              BundleCompat.getParcelableArrayList(
                  savedInstanceState,
                  "selected",
                  StationItem::class.java
              )
            } else
              @Suppress("DEPRECATION")
              savedInstanceState.getParcelableArrayList<StationItem>("selected")
        if (array != null) {
          array.forEach {
            // Entries without an id are skipped. A later entry with the same id overwrites the
            // earlier one.
            put(it.id ?: return@forEach, it)
          }
          Unit
        }
      }
      setCurrentPlaybackState(
          BundleCompat.getParcelable(savedInstanceState, "current", InfoRequest::class.java)
      )
    }

    setupEdgeToEdge()
    setContentView(R.layout.activity_radio_browser)

    super.onCreate(savedInstanceState)

    supportFragmentManager.run {
      findFragmentById(R.id.footer)?.let {
        mPanelFragment = it as BottomPanelFragment
      } ?: let {
        mPanelFragment = BottomPanelFragment()

        beginTransaction().run {
          attach(mPanelFragment)
          add(R.id.footer, mPanelFragment)
          commit()
        }
      }
    }

    // Refreshes the icon and the title on every back stack change. onDestroy unregisters it.
    mBackStackChangeListener = FragmentManager.OnBackStackChangedListener {
      updateNavigationIcon()
      updateSelectionTitle()
    }
    supportFragmentManager.run {
      addOnBackStackChangedListener(mBackStackChangeListener)
      // The root list is added only when the content pane is empty. showFragment puts it on the
      // back stack, which makes it entry 1.
      if (findFragmentById(R.id.content) == null) {
        showFragment(true, FragmentInfo(null, StationsFragment::class.java, "stations"))
      }
    }

    setToolbarConfig(R.drawable.ic_close_white_24dp, 0)
    // Starts as canceled, so leaving without confirming the picks returns RESULT_CANCELED.
    setResult(Activity.RESULT_CANCELED)

    val context = WidgetHelpers.getSettings().appTheme.getThemedContext(this)
    val placeholderColor =
        BaseDao.getDominantColorValue(AppUtils.resolveColorAttr(context, R.attr.appColorPlaceholderImage))
    val resId = R.drawable.ic_baseline_radio_24
    val bitmap = BaseDao.createPlaceholderBitmap(context, resId)
    // Falls back to a plain drawable in the themed placeholder colour when the icon bitmap is null
    // or cannot be allocated.
    val bitmapDrawable: Drawable? = if (bitmap != null) {
      try {
        BitmapDrawable(context.resources, bitmap)
      } catch (e: OutOfMemoryError) {
        null
      }
    } else {
      null
    }
    val placeholderDrawable: Drawable = bitmapDrawable ?: ColorDrawable(placeholderColor)

    this.placeholderDrawable = ImageInfo(
        placeholderDrawable,
        placeholderColor,
        true
    )

    // The disk cache lives in the app cache directory under "rb_cache", and the loader runs on the
    // activity's lifecycleScope.
    mFileCache = DiskImageCache(this, cacheDir, "rb_cache")
    mBitmapCache = BitmapLruCache()
    mImageLoader = ImageLoader(mBitmapCache, mFileCache, lifecycleScope)

    if (savedInstanceState?.getBoolean("about_dialog") == true) {
      showAboutDialog()
    }

    findViewById<View>(R.id.content_pane)?.apply {
      val padding = InsetRuleSets.PADDING
      TableLogKt.applyInsets(this, padding, InsetRuleSets.NONE, padding, padding)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)
    menuInflater.inflate(R.menu.radio_browser_activity, menu)
    return true
  }

  override fun onDestroy() {
    // The listener is removed and any open dialog is dismissed before the player stops and the
    // caches are closed and trimmed.
    supportFragmentManager.removeOnBackStackChangedListener(mBackStackChangeListener)
    aboutDialog?.apply {
      if (isShowing)
        dismiss()
    }
    playerController.stop(true)
    mFileCache.helper.close()
    mBitmapCache.trimToSize(-1)
    mImageLoader.cancelAll()
    super.onDestroy()
  }

  override fun onLowMemory() {
    mBitmapCache.trimToSize(-1)
    super.onLowMemory()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean =
      if (item.itemId == R.id.rb_action_about) {
        showAboutDialog()
        true
      } else {
        super.onOptionsItemSelected(item)
      }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    updateNavigationIcon()
    updateSelectionTitle()
  }

  /**
   * Writes the three keys that onCreate reads back.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putParcelableArrayList("selected", ArrayList(selectedStations.values))
    outState.putParcelable("current", currentPlaybackState)
    outState.putBoolean("about_dialog", aboutDialog != null)
  }

  override fun onStop() {
    playerController.stop(false)
    super.onStop()
  }

  fun confirmExitWithSelection() {
    // With nothing picked, the activity finishes at once and keeps RESULT_CANCELED. Otherwise a
    // dialog asks first, titled with the plural for the count (for example 2). Positive returns
    // the picks, negative finishes without them, and neutral only closes the dialog, so the user
    // stays on the screen.
    if (selectedStations.isEmpty()) {
      finish()
    } else {
      MaterialAlertDialogBuilder(this, 0).run {
        val msg = resources.getQuantityString(
            R.plurals.rb_selection_warning_title,
            selectedStations.size,
            selectedStations.size
        )
        setTitle(msg)
        setMessage(getString(R.string.rb_selection_warning_message))
        setIcon(R.drawable.ic_status_warning)
        setPositiveButton(R.string.rb_selection_warning_positive) { _, _ ->
          returnSelectedStations()
        }
        setNegativeButton(R.string.rb_selection_warning_negative) { _, _ ->
          finish()
        }
        setNeutralButton(R.string.rb_selection_warning_neutral) { _, _ -> }
        show()
      }
    }
  }

  /**
   * Sets RESULT_CANCELED when nothing is picked. The returned list follows the HashMap's iteration
   * order, not the order in which stations were picked. The activity finishes in both cases.
   */
  fun returnSelectedStations() {
    if (selectedStations.isEmpty()) {
      setResult(Activity.RESULT_CANCELED)
    } else {
      // Each station is converted with toStation and sent under "stations_array".
      val items = ArrayList<Parcelable>().apply {
        selectedStations.entries.forEach {
          add(it.value.toStation())
        }
      }
      Intent().apply {
        putParcelableArrayListExtra("stations_array", items)
      }.also {
        setResult(Activity.RESULT_OK, it)
      }
    }
    finish()
  }

  /**
   * Loads a station logo into view through the activity's image loader; without a url the
   * placeholder shows.
   */
  fun loadImage(view: ImageView, url: String?) {
    mImageLoader.displayImage(imageRequest(view), url, placeholderDrawable)
  }

  /**
   * Takes view out of the queue that would load into it, so a late logo does not land in a
   * recycled row.
   */
  fun unloadImage(view: ImageView) {
    (view.getTag(R.id.view_tag_id_image_loader) as? RequestQueue)?.removeRequest(imageRequest(view))
  }

  /**
   * Builds a new request for a 120 by 120 image on each call.
   */
  private fun imageRequest(view: ImageView) =
      ImageRequest(DialogHost(view), ImageViewSetter(view), ImageSize(120, 120), view.resources)

  /**
   * The panel is touched only once it exists. Its initialItemCount is set to the current number of
   * picks.
   */
  fun refreshSelection() {
    updateSelectionTitle()
    if (::mPanelFragment.isInitialized) {
      mPanelFragment.apply {
        updateAddButton()
        initialItemCount = browserActivity.selectedStations.size
      }
    }
  }

  /**
   * The tag identifies the screen. When a fragment with that tag exists, popBackStack(tag, 0) pops
   * the entries above it and leaves it on top. Otherwise a new instance is made through its
   * no-argument constructor and added under the same back stack name. A root fragment gets no
   * enter animation.
   */
  fun showFragment(rootFragment: Boolean, info: FragmentInfo) {
    supportFragmentManager.run {
      val it = info.tag
      val fragment1 = findFragmentByTag(it)
      if (fragment1 == null) {
        (info.fragmentClass.getConstructor().newInstance() as Fragment).apply fragment@{
          arguments = info.arguments
          beginTransaction().apply {
            addToBackStack(it)
            setCustomAnimations(
                if (rootFragment)
                  0
                else
                  R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit
            )
            replace(R.id.content, this@fragment, it)
            commit()
          }
        }
      } else {
        popBackStack(it, 0)
      }
    }
  }

  fun openListFragment(listEnum: ListEnum, nodeId: String?) {
    val arguments = Bundle().apply {
      putString("list_enum", listEnum.name)
      if (nodeId != null) {
        putString("preselect", nodeId)
      }
    }
    // The tag depends on the list type, so opening the same type again returns to the existing
    // entry instead of stacking a new one.
    showFragment(
        false,
        FragmentInfo(
            arguments,
            RadioListFragment::class.java,
            "list_fragment." + listEnum.name
        )
    )
  }

  fun openStationInfo(stationInfo: StationItem) {
    val arguments = Bundle().apply {
      putParcelable("station_info", stationInfo)
    }
    // The tag is built from the station's codec, so opening the same station again returns to its
    // existing entry.
    showFragment(
        false,
        FragmentInfo(
            arguments,
            StationInfoFragment::class.java,
            Uri.parse("fragment://${stationInfo.codec}").toString()
        )
    )
  }

  companion object {
    const val RESULT_NONE = 0
  }
}
