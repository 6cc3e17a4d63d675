/*
 * Presents one server entry as a card: once the layout is inflated, it looks up its text views,
 * server icon, action buttons and player controls by id and gives each control a click or
 * long-click handler built from this view and a small integer. Click handlers get 0 to 6, one per
 * control, and long-click handlers get 0 for the card and 1 for play/pause, so each handler is
 * told which control it belongs to. The list listener is held only weakly, through setListener.
 */
package software.pelvivia.android.mpd.view

import app.ui.ServerItemClickListener
import app.ui.ServerLongClickListener
import app.ui.ServersListListener

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

import java.lang.ref.WeakReference

import software.pelvivia.android.mpd.R

class ServersListItemView(context: Context, attrs: AttributeSet?): MaterialCardView(context, attrs) {

    @JvmField
    var serverIcon: ServerStateIcon? = null

    @JvmField
    var nameText: TextView? = null

    @JvmField
    var infoText: TextView? = null

    @JvmField
    var testResultText: TextView? = null

    @JvmField
    var addButton: MaterialButton? = null

    @JvmField
    var editButton: MaterialButton? = null

    @JvmField
    var deleteButton: MaterialButton? = null

    @JvmField
    var playerControls: ViewGroup? = null

    @JvmField
    var playPauseButton: ImageView? = null

    @JvmField
    var stopButton: ImageView? = null

    @JvmField
    var prevButton: ImageView? = null

    @JvmField
    var nextButton: ImageView? = null

    @JvmField
    var currentTrackText: TextView? = null

    /**
     * The view never holds the listener strongly; get() on this reference can return null once
     * nothing else keeps the listener alive.
     */
    var listenerRef: WeakReference<ServersListListener>? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        nameText = findViewById(R.id.name)
        infoText = findViewById(R.id.info)
        testResultText = findViewById(R.id.test_result)
        serverIcon = findViewById(R.id.server_icon)

        setOnLongClickListener(ServerLongClickListener(this, 0))

        addButton = findViewById<MaterialButton>(R.id.action_add).apply {
            setOnClickListener(ServerItemClickListener(this@ServersListItemView, 0))
        }
        editButton = findViewById<MaterialButton>(R.id.action_edit).apply {
            setOnClickListener(ServerItemClickListener(this@ServersListItemView, 1))
        }
        deleteButton = findViewById<MaterialButton>(R.id.action_delete).apply {
            setOnClickListener(ServerItemClickListener(this@ServersListItemView, 2))
        }

        playerControls  = findViewById(R.id.player_controls)
        currentTrackText = findViewById(R.id.current_track)
        playPauseButton  = findViewById<ImageView>(R.id.play_pause).apply {
            setOnClickListener(ServerItemClickListener (this@ServersListItemView, 3))
            setOnLongClickListener(ServerLongClickListener(this@ServersListItemView, 1))
        }
        stopButton = findViewById<ImageView>(R.id.stop).apply {
            setOnClickListener(ServerItemClickListener(this@ServersListItemView, 4))
        }
        prevButton = findViewById<ImageView>(R.id.prev).apply {
            setOnClickListener(ServerItemClickListener(this@ServersListItemView, 5))
        }
        nextButton = findViewById<ImageView>(R.id.next).apply {
            setOnClickListener(ServerItemClickListener(this@ServersListItemView, 6))
        }
    }

    /**
     * Null clears the reference instead of wrapping null, so a non-null listenerRef always wraps a
     * listener that was actually passed in, even if it has since been collected.
     */
    fun setListener(listener: ServersListListener?) {
        listenerRef = if (listener == null) {
            null
        } else {
            WeakReference(listener)
        }
    }
}
