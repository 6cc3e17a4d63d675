/*
 * Shows the add and cancel buttons and the previewed station, and keeps that status in step with
 * the player. Once its view exists, the fragment registers itself as a Player.Listener. It
 * registers on the Player held in controller.quaternary, or in the controller.secondary list when
 * there is none yet, and detaches the same way. Every handled callback ends in refreshPlayerInfo,
 * which reads the activity's current playback request and redraws through showPlayerInfo.
 * onMetadata and onPlayerError first store a track title or an error text, and showPlayerInfo
 * picks between them by play state. The add button reflects the selection only when
 * updateAddButton is called.
 */
package app.radio.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.extractor.metadata.icy.IcyHeaders
import androidx.media3.extractor.metadata.icy.IcyInfo
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import app.ui4.TextHelper
import radio.state.InfoRequest
import software.pelvivia.android.mpd.R

/**
 * Bottom bar of the station browser with the add and cancel buttons and a compact player status.
 * Of the player callbacks, only metadata, state, is-playing and error ones refresh the view; the
 * rest keep the listener's defaults.
 */
class BottomPanelFragment : BaseBrowserFragment(), Player.Listener {

  lateinit var addButton: Button

  private lateinit var cancelButton: Button

  private lateinit var playerStateWrapper: View

  private lateinit var playerIndicatorWrapper: View

  private lateinit var playerIndicator: ImageView

  private lateinit var primaryText: TextView

  private lateinit var secondaryText: TextView

  /**
   * Shown in the secondary line when no station is previewed; null leaves that line empty.
   */
  var defaultSecondaryText: String? = null

  /**
   * Selection size when the fragment was created; the add button pulses only while the selection
   * is larger than this.
   */
  var initialItemCount = 0

  /**
   * Last player error as colored text; cleared when the previewed item changes and shown only
   * while not playing.
   */
  @JvmField
  var errorText: SpannableStringBuilder? = null

  /**
   * Title from stream metadata; cleared when the previewed item changes and shown only while
   * playing.
   */
  @JvmField
  var trackTitle: String? = null

  /**
   * Request that the stored title and error belong to, compared by identity in showPlayerInfo.
   */
  internal var currentItem: InfoRequest? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Captured once per instance, so later calls compare against the count at creation, not
    // against the previous call.
    initialItemCount = browserActivity.selectedStations.size
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.rb_activity_bottom_panel, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    addButton = view.requireViewById(R.id.add)
    cancelButton = view.requireViewById(R.id.cancel)
    playerStateWrapper = view.requireViewById(R.id.player_info)
    playerIndicator = view.requireViewById(R.id.indicator)
    playerIndicatorWrapper = view.requireViewById(R.id.indicator_wrapper)
    primaryText = view.requireViewById(R.id.current_track)
    secondaryText = view.requireViewById(R.id.current_status)

    // If the layout sets marquee ellipsizing, the text only scrolls while the view is selected.
    primaryText.isSelected = true
    secondaryText.isSelected = true

    // Add returns the selection; cancel leaves, asking first while stations are selected.
    addButton.setOnClickListener(BottomActionClickListener(this, 0))
    cancelButton.setOnClickListener(BottomActionClickListener(this, 1))

    // The status opens the station's info; the indicator starts or stops the preview.
    playerStateWrapper.setOnClickListener(BottomActionClickListener(this, 2))
    playerIndicatorWrapper.setOnClickListener(BottomActionClickListener(this, 3))

    // Listen on the player if there is one, else queue the listener until it exists
    val controller = browserActivity.controller
    val player = controller.quaternary as Player?
    if (player != null) player.addListener(this) else (controller.secondary as MutableList<Player.Listener>).add(this)

    // Draws the current state and button once, since the listeners only fire on later changes.
    refreshPlayerInfo()
    updateAddButton()
  }

  override fun onDestroyView() {
    // Detaches from wherever onViewCreated registered, so callbacks stop touching views that are
    // gone.
    val controller = browserActivity.controller
    val player = controller.quaternary as Player?
    if (player != null) player.removeListener(this) else (controller.secondary as MutableList<Player.Listener>).remove(this)
    super.onDestroyView()
  }

  override fun onDestroy() {
    val controller = browserActivity.controller
    val player = controller.quaternary as Player?
    if (player != null) player.removeListener(this) else (controller.secondary as MutableList<Player.Listener>).remove(this)
    super.onDestroy()
  }

  fun updateAddButton() {
    val selection = browserActivity.selectedStations
    // Enabled exactly when at least one station is selected.
    addButton.isEnabled = selection.isNotEmpty()

    val count = selection.size
    // Pulses to 1.4x over 200 ms and back on every call while the count exceeds initialItemCount.
    // For example, with 2 stations at creation, each refresh at 3 pulses again.
    if (addButton.isEnabled && count > initialItemCount) addButton.animate().setDuration(200L)
      .scaleX(1.4f).scaleY(1.4f)
      .setInterpolator(AccelerateDecelerateInterpolator())
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          // The shrink step clears the listener, so ending the shrink does not start another one.
          addButton.animate().setDuration(200L)
            .scaleX(1.0f).scaleY(1.0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(null).start()
        }
      }).start()

    // For example, a count of 3 gives rb_add_count formatted with 3, and 0 gives the plain rb_add
    // label.
    addButton.text = if (count > 0) getString(R.string.rb_add_count, count) else getString(R.string.rb_add)
  }

  fun refreshPlayerInfo() {
    showPlayerInfo(browserActivity.currentPlaybackState)
  }

  fun showPlayerInfo(info: InfoRequest?) {
    // Callbacks can arrive while the fragment is leaving or before onViewCreated has bound the
    // views; both cases skip drawing.
    if (isRemoving || !::primaryText.isInitialized) return

    playerIndicator.let { it.width; it.height }
    info.toString()

    // A different request object, even an equal one, drops the title and error so they never show
    // for the next station.
    if (currentItem !== info) {
      errorText = null
      trackTitle = null
      currentItem = info
    }

    // Without a request, the panel shows only the default text and the status is not clickable.
    if (info == null) {
      primaryText.visibility = View.GONE
      playerIndicatorWrapper.visibility = View.GONE
      secondaryText.text = defaultSecondaryText
      playerStateWrapper.isClickable = false
      return
    }

    val controller = browserActivity.controller
    primaryText.visibility = View.VISIBLE
    playerIndicatorWrapper.visibility = View.VISIBLE
    playerStateWrapper.isClickable = true

    primaryText.text = info.station.name
    // While playing, a metadata title wins over the state text; otherwise a stored error does, so
    // a failed stream shows its error rather than Idle.
    secondaryText.text = if (controller.isPlaying) {
      trackTitle ?: playerStateText
    } else {
      errorText ?: playerStateText
    }

    // Player states: 1 idle, 2 buffering, 3 ready, 4 ended
    val state = (controller.quaternary as Player?)?.playbackState ?: 1
    @DrawableRes val iconRes = when (state) {
      1 -> R.drawable.ic_play_circle_outline_black_24dp
      2 -> R.drawable.ic_progress_circle_24dp
      // Ready but paused shows play; only ready and playing shows stop.
      3 -> if (controller.isPlaying) R.drawable.ic_baseline_stop_circle_outline_24 else R.drawable.ic_play_circle_outline_black_24dp
      4 -> R.drawable.ic_play_circle_outline_black_24dp
      else -> R.drawable.ic_play_circle_outline_black_24dp
    }
    playerIndicator.setImageDrawable(ContextCompat.getDrawable(requireContext(), iconRes))

    // Only buffering spins the icon; any other icon resets the animation and the rotation.
    if (iconRes != R.drawable.ic_progress_circle_24dp) {
      playerIndicator.animation?.cancel()
      playerIndicator.clearAnimation()
      playerIndicator.rotation = 0f
    } else if (playerIndicator.animation == null) {
      if (playerIndicator.width > 0 && playerIndicator.height > 0) {
        // Pivots at the view's centre, e.g. 24 by 24 px turns about 12,12, one turn every 1.6 s,
        // repeating without end.
        val rotate = RotateAnimation(0f, 360f, playerIndicator.width / 2F, playerIndicator.height / 2F)
        rotate.duration = 1600L
        rotate.setInterpolator(LinearInterpolator())
        rotate.repeatCount = Animation.INFINITE
        playerIndicator.startAnimation(rotate)
      } else {
        // Not laid out yet, so the pivot is unknown; retry after layout
        playerIndicator.post { refreshPlayerInfo() }
      }
    }
  }

  /**
   * Text for the player state, using the same state codes as the icon; null when the fragment has
   * no context.
   */
  private val playerStateText: String?
    get() {
      val controller = browserActivity.controller
      val PlayerState = when ((controller.quaternary as Player?)?.playbackState ?: 1) {
        1 -> R.string.rb_player_state_idle
        2 -> R.string.rb_player_state_buffering
        3 -> if (controller.isPlaying) R.string.rb_player_state_playing else R.string.rb_player_state_ready
        4 -> R.string.rb_player_state_ended
        else -> R.string.rb_player_state_unknown
      }
      return context?.getString(PlayerState)
    }

  override fun onMetadata(metadata: Metadata) {
    metadata.toString()
    // Stays null when no usable entry is found, which leaves the stored title untouched.
    var title: String? = null
    // The first entry carrying a title decides
    for (e in (0 until metadata.length()).map { metadata.get(it) }) {
      // Entries of other types are skipped, but the first Icy entry or text frame ends the loop
      // even without a title. For example, a leading TPE1 frame yields null and the stored title
      // stays.
      title = when (e) {
        is IcyInfo -> e.title
        is IcyHeaders -> e.name
        is TextInformationFrame -> if (e.id == "TIT2") e.values[0] else null
        else -> continue
      }
      break
    }
    // No title keeps the previous one; a blank title clears it, so the state text shows again.
    if (title != null) trackTitle = if (title.isBlank()) null else title
    refreshPlayerInfo()
  }

  override fun onIsPlayingChanged(isPlaying: Boolean) {
    refreshPlayerInfo()
  }

  override fun onPlaybackStateChanged(state: Int) {
    when (state) {
      1 -> "STATE_IDLE"
      2 -> "STATE_BUFFERING"
      3 -> "STATE_READY"
      4 -> "STATE_ENDED"
      else -> "UNKNOWN_PLAYER_STATE($state)"
    }.let { /* nop */ }
    // Each state change redraws the icon, the spinner and the state text.
    refreshPlayerInfo()
  }

  override fun onPlayerError(error: PlaybackException) {
    error.toString()
    // Without a context, the error is not recorded at all.
    val context = context ?: return
    val cause = error.cause
    var message: String? = null
    if (cause is HttpDataSource.HttpDataSourceException) {
      // For an HTTP data source cause, uses the response message of a bad response code or the
      // message of the nested cause. Otherwise it falls back to the error's own message.
      message = if (cause is HttpDataSource.InvalidResponseCodeException) cause.responseMessage else cause.cause?.localizedMessage
    }
    if (message == null) message = error.localizedMessage
    // If no message is found, any earlier errorText stays in place.
    if (message != null) errorText = TextHelper.coloredText(R.attr.appTextColorNegative, context, message)
    refreshPlayerInfo()
  }

  companion object {
    const val ZERO = 0
  }
}
