/*
 * Shows a playlist's player-option presets (random, repeat, single, consume) as three-state
 * toggles. It leaves the pane when the playlist no longer exists on the server. onCreate registers
 * a RefreshObserver on the connection's Playlists and onDestroy unregisters it. onViewCreated
 * builds the toggles from the Playlist's playerOptions. updatePresetStates re-syncs them whenever
 * the object loads or changes. onStart posts a QueuedAction to the main looper, so that work runs
 * after the current start pass.
 */
package app.ui2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.backup.QueuedAction
import app.favorites.ActionDispatcher
import app.ui.TriStateToggle
import app.ui4.SpanTagHandler
import app.util3.AppUtils
import app.ui4.UiUtils
import actions.RefreshObserver
import graphics.ColorMath
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.Playlist
import software.pelvivia.android.mpd.data.Playlists

class PlaylistDetailsFragment : MpdObjectFragment() {

    /**
     * Stays null when there was no connection in onCreate. In that case no observer is registered
     * and popIfPlaylistRemoved always goes back.
     */
    private var playlists: Playlists? = null
    private var playlistObserver: RefreshObserver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val conn = connection
        if (conn != null) {
            playlists = conn.getPlaylists()
            val observer = RefreshObserver(4, this)
            playlistObserver = observer
            playlists?.registerObserver(observer)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.playlist_details_fragment, container, false)
    }

    override fun onDestroy() {
        val observer = playlistObserver
        // The observer is only unregistered if both it and the list were set. Both references are
        // then dropped.
        if (observer != null && playlists != null) {
            playlists?.unregisterObserver(observer)
        }
        playlists = null
        playlistObserver = null
        super.onDestroy()
    }

    override fun onObjectLoaded(mpdObject: MpdObject) {
        updatePresetStates()
    }

    override fun onObjectChanged(mpdObject: MpdObject) {
        super.onObjectChanged(mpdObject)
        // The toggles are refreshed only once the object is loaded.
        if (mpdObject.isLoaded) {
            updatePresetStates()
        }
    }

    override fun onStart() {
        super.onStart()
        Handler(Looper.getMainLooper()).post(QueuedAction(16, this))
    }

    // Leaves the pane once the shown playlist is no longer among the server's playlists.
    fun popIfPlaylistRemoved() {
        // Does nothing while the pane is inactive. When the playlist list is missing, the pane
        // also goes back.
        if (active) {
            val pl = playlists
            if (pl != null) {
                val name = (mpdObject as Playlist).playlistInfo.playlist
                if (pl.getPlaylistNames().contains(name)) {
                    return
                }
            }
            val activity = paneActivity
            if (activity != null) {
                activity.goBack()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val descView = view.findViewById<TextView>(R.id.description)
        val ctx = requireContext()
        val drawable = ColorMath.getDrawableCompat(ctx, R.drawable.ic_play_queue_replace_black_24px)
        // The inline icon in the description is sized to the text, but no smaller than the minimum
        // dimension. For example, with a 14 px text size and a 24 px minimum, the icon is 24 px.
        var iconSize = UiUtils.roundFloatToInt(descView.textSize)
        val minSize = resources.getDimensionPixelSize(R.dimen.info_grid_title_min_drawable_size)
        if (iconSize < minSize) {
            iconSize = minSize
        }
        drawable.setBounds(0, 0, iconSize, iconSize)
        descView.text = AppUtils.fromHtmlCompat(
            getString(R.string.playlist_presets_description),
            FixedDrawableImageGetter(drawable),
            SpanTagHandler(HashMap<Any, Any>())
        )

        // Each option may be null, which the toggle shows as its third, unset state.
        val options = (mpdObject as Playlist).playerOptions

        val titleRandom = view.findViewById<TextView>(R.id.title_random)
        val optRandom = view.findViewById<TextView>(R.id.o_random)
        presetRandom = createPresetToggle(titleRandom, optRandom, R.drawable.ic_random_black_24px, options.random as Boolean?)

        val titleRepeat = view.findViewById<TextView>(R.id.title_repeat)
        val optRepeat = view.findViewById<TextView>(R.id.o_repeat)
        presetRepeat = createPresetToggle(titleRepeat, optRepeat, R.drawable.ic_repeat_black_24dp, options.repeat as Boolean?)

        val titleSingle = view.findViewById<TextView>(R.id.title_single)
        val optSingle = view.findViewById<TextView>(R.id.o_single)
        presetSingle = createPresetToggle(titleSingle, optSingle, R.drawable.ic_single_black_24px, options.single as Boolean?)

        val titleConsume = view.findViewById<TextView>(R.id.title_consume)
        val optConsume = view.findViewById<TextView>(R.id.o_consume)
        presetConsume = createPresetToggle(titleConsume, optConsume, R.drawable.ic_consume_black_24px, options.consume as Boolean?)

        updatePresetStates()
    }

    lateinit var presetRandom: TriStateToggle
    lateinit var presetRepeat: TriStateToggle
    lateinit var presetSingle: TriStateToggle
    lateinit var presetConsume: TriStateToggle

    /**
     * The toggles are lateinit, so this may run only after onViewCreated has assigned all four of
     * them.
     */
    fun updatePresetStates() {
        val pl = mpdObject as Playlist
        val options = pl.playerOptions

        presetRepeat.state = options.repeat as Boolean?
        presetRepeat.updateLabel()

        presetRandom.state = options.random as Boolean?
        presetRandom.updateLabel()

        presetSingle.state = options.single as Boolean?
        presetSingle.updateLabel()

        presetConsume.state = options.consume as Boolean?
        presetConsume.updateLabel()
    }

    fun createPresetToggle(
        label: TextView,
        state: TextView,
        iconRes: Int,
        value: Boolean?
    ): TriStateToggle {
        val ctx = requireContext()
        val drawable = ColorMath.getDrawableCompat(ctx, iconRes)
        var iconSize = UiUtils.roundFloatToInt(label.textSize)
        val minSize = resources.getDimensionPixelSize(R.dimen.info_grid_title_min_drawable_size)
        if (iconSize < minSize) {
            iconSize = minSize
        }
        drawable.setBounds(0, 0, iconSize, iconSize)
        label.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.info_grid_title_drawable_padding)
        label.setCompoundDrawables(drawable, null, null, null)
        // Every toggle shares an ActionDispatcher with code 15 bound to this fragment, so all four
        // report changes through the same path.
        return TriStateToggle(ActionDispatcher(15, this), label, state, value)
    }

}
